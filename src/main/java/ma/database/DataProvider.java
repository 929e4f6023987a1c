/*
 * Stores visitor-management data in one SQLite file and maps it to and from beans. Locations,
 * companies and employees are written from setup or sync responses, while visitors and their
 * check-ins are written locally, later checked out, and tagged with sync status values. All
 * methods share the single connection in mSQLiteDatabase opened by the constructor, and every
 * method that uses that field closes it on its normal path, so each DataProvider instance serves
 * one such call. A check-in row is first keyed by checkin_time, receives its server checkin_id
 * through updateCheckInData, and is later closed by matching checkin_id, visitor_id or rowid.
 */
package ma.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import ma.bean.CheckInBean;
import ma.bean.CompanyBean;
import ma.bean.CompanyUdpatedBean;
import ma.bean.Employee;
import ma.bean.EmployeeUdpatedBean;
import ma.bean.LocationUdpatedBean;
import ma.bean.SetUpBean;
import ma.bean.SyncResponse;
import ma.enums.SyncStatus;
import ma.utils.AppConstants;

public class DataProvider {
    /**
     * The one connection every method uses. It is null if the constructor failed to open the file.
     * After any method closes it, a further call on the same instance fails, because a closed
     * SQLiteDatabase cannot be reused.
     */
    public SQLiteDatabase mSQLiteDatabase;

    /**
     * Opens the database file, creating an empty one if it does not exist yet. No tables are
     * created here, so each method relies on its table already being present. On any exception the
     * stack trace is printed and mSQLiteDatabase stays null.
     */
    public DataProvider(Context context) {
        try {
            mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
                    new File(context.getFilesDir() + "/" +
                            AppConstants.DB_NAME), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one brand row and closes the connection. SQLiteDatabase.insert reports a failed
     * insert by returning -1 rather than throwing, and that value is not read, so the caller
     * receives true in either case.
     */
    public boolean insertBrandData(String name, String logo, String bgcolor) {
        ContentValues cvUser = new ContentValues();
        cvUser.put("name", name);
        cvUser.put("logo", logo);
        cvUser.put("bgcolor", bgcolor);

        mSQLiteDatabase.insert("brand", null, cvUser);
        mSQLiteDatabase.close();
        return true;
    }

    /**
     * Inserts one location row carrying the sync fields status and updated_on. location_id is the
     * key that updateLocationData and getLocationUdpated match on later. Like the other single-row
     * inserts, it returns true whatever insert reports.
     */
    public boolean insertLocationData(String location_id, String brand_name, String logo, String bgcolor, String setup_code, String updated_on, String status) {

        ContentValues cvUser = new ContentValues();
        cvUser.put("location_id", location_id);
        cvUser.put("brand_name", brand_name);
        cvUser.put("logo", logo);
        cvUser.put("bgcolor", bgcolor);
        cvUser.put("setup_code", setup_code);
        cvUser.put("updated_on", updated_on);
        cvUser.put("status", status);

        mSQLiteDatabase.insert("location", null, cvUser);
        mSQLiteDatabase.close();
        return true;
    }

    /**
     * Only the first SetUpBean in the list is read, so an empty list throws
     * IndexOutOfBoundsException before anything is written. Each of its companies becomes one
     * company row sharing the given location_id, updated_on and status; for example, three
     * companies give three rows under one location_id. Only this method fills employee_count,
     * which getCompaniesData reads back.
     */
    public boolean insertCompaniesData(List<SetUpBean> setUpBeanList,
                                       String location_id, String updated_on,
                                       String status) {

        for (int i = 0; i < setUpBeanList.get(0).getCompaniesList().size(); i++) {

            ContentValues cvUser = new ContentValues();
            cvUser.put("company_id", setUpBeanList.get(0).getCompaniesList().get(i).getCompanyId());
            cvUser.put("name", setUpBeanList.get(0).getCompaniesList().get(i).getName());
            cvUser.put("logo", setUpBeanList.get(0).getCompaniesList().get(i).getLogo());
            cvUser.put("bgcolor", setUpBeanList.get(0).getCompaniesList().get(i).getBgcolor());
            cvUser.put("terms", setUpBeanList.get(0).getCompaniesList().get(i).getTerms());
            cvUser.put("floor", setUpBeanList.get(0).getCompaniesList().get(i).getFloor());
            cvUser.put("employee_count", setUpBeanList.get(0).getCompaniesList().get(i).getEmpcount());
            cvUser.put("location_id", location_id);
            cvUser.put("updated_on", updated_on);
            cvUser.put("status", status);

            mSQLiteDatabase.insert("company", null, cvUser);
        }
        // The connection stays open across the whole loop and is closed once after the last
        // insert. There is no transaction, so an exception mid-loop leaves the earlier rows
        // written and the connection open.
        mSQLiteDatabase.close();

        return true;
    }

    /**
     * Writes one formdata row per entry of the first SetUpBean's companies list, with six columns
     * taken from that entry's getters. As in insertCompaniesData, an empty outer list throws
     * before any insert.
     */
    public boolean insertFormData(List<SetUpBean> setUpBeanList) {

        for (int i = 0; i < setUpBeanList.get(0).getCompaniesList().size(); i++) {

            ContentValues cvUser = new ContentValues();
            cvUser.put("field", setUpBeanList.get(0).getCompaniesList().get(i).getCompanyId());
            cvUser.put("select_type", setUpBeanList.get(0).getCompaniesList().get(i).getName());
            cvUser.put("display_name", setUpBeanList.get(0).getCompaniesList().get(i).getLogo());
            cvUser.put("datatype", setUpBeanList.get(0).getCompaniesList().get(i).getBgcolor());
            cvUser.put("mandatory", setUpBeanList.get(0).getCompaniesList().get(i).getTerms());
            cvUser.put("sorting", setUpBeanList.get(0).getCompaniesList().get(i).getFloor());

            mSQLiteDatabase.insert("formdata", null, cvUser);
        }
        mSQLiteDatabase.close();

        return true;
    }

    /**
     * Inserts one company row per entry of the first SyncResponse's company list, keyed by getId,
     * with the given location_id, updated_on and status. It does not look for an existing
     * company_id first; isCompanyExist can tell whether a row is present, and updateCompanyData
     * rewrites one. employee_count is not written here, so getCompaniesData returns whatever the
     * table holds for it on these rows.
     */
    public boolean insertCompanyData(List<SyncResponse> syncResponseList,
                                     String location_id, String updated_on,
                                     String status) {

        for (int i = 0; i < syncResponseList.get(0).getResCompanyList().size(); i++) {

            ContentValues cvUser = new ContentValues();
            cvUser.put("company_id", syncResponseList.get(0).getResCompanyList().get(i).getId());
            cvUser.put("name", syncResponseList.get(0).getResCompanyList().get(i).getName());
            cvUser.put("logo", syncResponseList.get(0).getResCompanyList().get(i).getLogo());
            cvUser.put("bgcolor", syncResponseList.get(0).getResCompanyList().get(i).getBgcolor());
            cvUser.put("terms", syncResponseList.get(0).getResCompanyList().get(i).getTerms());
            cvUser.put("floor", syncResponseList.get(0).getResCompanyList().get(i).getFloor());
            cvUser.put("location_id", location_id);
            cvUser.put("updated_on", updated_on);
            cvUser.put("status", status);

            mSQLiteDatabase.insert("company", null, cvUser);
        }
        mSQLiteDatabase.close();

        return true;
    }

    /**
     * Walks every company of the first SetUpBean and inserts one employee row per listed employee,
     * skipping companies whose employee list is null. Each row takes the owning company's id as
     * company_id, which is the column getEmployeesData filters on. For example, a company with two
     * employees next to one with a null list yields two rows.
     */
    public boolean insertEmployeesData(List<SetUpBean> setUpBeanList,
                                       String updated_on, String status) {

        for (int i = 0; i < setUpBeanList.get(0).getCompaniesList().size(); i++) {
            if (setUpBeanList.get(0).getCompaniesList().get(i).getEmployeeList() != null) {
                for (int j = 0; j < setUpBeanList.get(0).getCompaniesList().get(i).getEmployeeList().size(); j++) {

                    ContentValues cvUser = new ContentValues();
                    cvUser.put("employee_id", setUpBeanList.get(0).getCompaniesList()
                            .get(i).getEmployeeList().get(j).getEmpid());
                    cvUser.put("name", setUpBeanList.get(0).getCompaniesList()
                            .get(i).getEmployeeList().get(j).getName());
                    cvUser.put("email", setUpBeanList.get(0).getCompaniesList()
                            .get(i).getEmployeeList().get(j).getEmail());
                    cvUser.put("company_id", setUpBeanList.get(0).getCompaniesList().get(i).getCompanyId());
                    cvUser.put("designation", setUpBeanList.get(0).getCompaniesList()
                            .get(i).getEmployeeList().get(j).getDesig());
                    cvUser.put("department", setUpBeanList.get(0).getCompaniesList()
                            .get(i).getEmployeeList().get(j).getDept());
                    cvUser.put("updated_on", updated_on);
                    cvUser.put("status", status);

                    mSQLiteDatabase.insert("employee", null, cvUser);
                }
            }
        }
        mSQLiteDatabase.close();
        return true;
    }

    /**
     * Writes the employees of each SyncResponse once. The email column is not written here.
     */
    public boolean insertEmployeeData(List<SyncResponse> syncResponseList,
                                      String updated_on, String status) {

        // Unlike insertEmployeesData, this reads every SyncResponse in the list, not only the
        // first. An empty list therefore writes nothing and still closes the connection, and a
        // response whose employee list is null is skipped.
        for (int i = 0; i < syncResponseList.size(); i++) {
            if (syncResponseList.get(i).getResEmployeeList() != null) {
                for (int j = 0; j < syncResponseList.get(i).getResEmployeeList().size(); j++) {

                    ContentValues cvUser = new ContentValues();
                    cvUser.put("employee_id", syncResponseList.get(i).getResEmployeeList()
                            .get(j).getEmpid());
                    cvUser.put("name", syncResponseList.get(i).getResEmployeeList()
                            .get(j).getName());
                    cvUser.put("company_id", syncResponseList.get(i).getResEmployeeList()
                            .get(j).getEmpid());
                    cvUser.put("designation", syncResponseList.get(i).getResEmployeeList()
                            .get(j).getDesig());
                    cvUser.put("department", syncResponseList.get(i).getResEmployeeList()
                            .get(j).getDept());
                    cvUser.put("updated_on", updated_on);
                    cvUser.put("status", status);

                    mSQLiteDatabase.insert("employee", null, cvUser);
                }
            }
        }
        mSQLiteDatabase.close();

        return true;
    }

    /**
     * Returns every company row of one location. On an empty result, moveToFirst leaves the cursor
     * after the last row, so the loop body never runs and an empty list comes back. Columns are
     * read by name, so their order in the table does not matter. A missing column would give index
     * -1 and make getString throw.
     */
    public List<CompanyBean> getCompaniesData(final String location_id) {

        List<CompanyBean> packages = new ArrayList<>();

        Cursor cursor = mSQLiteDatabase.rawQuery("select * " +
                " from company" +
                " where location_id" +
                " = ?", new String[]{location_id});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packages.add(new CompanyBean(
                    cursor.getString(cursor.getColumnIndex("company_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("logo")),
                    cursor.getString(cursor.getColumnIndex("bgcolor")),
                    cursor.getString(cursor.getColumnIndex("terms")),
                    cursor.getString(cursor.getColumnIndex("floor")),
                    cursor.getString(cursor.getColumnIndex("employee_count"))));
            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();
        return packages;
    }

    /**
     * Lists the employees whose company_id equals companyId. It passes employee_id, name,
     * designation, department and email to the Employee constructor in that order, and a NULL
     * email column comes back as a null string.
     */
    public List<Employee> getEmployeesData(final String companyId) {

        List<Employee> packages = new ArrayList<>();

        Cursor cursor = mSQLiteDatabase.rawQuery("select *" +
                " from employee" +
                " where company_id" +
                " = ?", new String[]{companyId});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packages.add(new Employee(
                    cursor.getString(cursor.getColumnIndex("employee_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("designation")),
                    cursor.getString(cursor.getColumnIndex("department")),
                    cursor.getString(cursor.getColumnIndex("email"))));
            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();
        return packages;
    }

    /**
     * Matches employees whose name contains searchTerm anywhere, by wrapping it in % on both
     * sides. For example, "an" finds both "Anna" and "Dan", since SQLite's LIKE ignores ASCII case
     * by default. An empty term becomes "%%" and returns every row with a non-null name. A % or _
     * inside the term acts as a wildcard even though the term is bound. Results come back in
     * descending name order.
     */
    public List<Employee> searchEmployee(String searchTerm) {
        List<Employee> recordsList = new ArrayList<>();

        // select query; the search term is bound as an argument
        String sql = "";
        sql += "SELECT *";
        sql += " FROM employee";
        sql += " WHERE name LIKE ?";
        sql += " ORDER BY name DESC";


        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{"%" + searchTerm + "%"});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                recordsList.add(new Employee(
                        cursor.getString(cursor.getColumnIndex("employee_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("designation")),
                        cursor.getString(cursor.getColumnIndex("department")),
                        cursor.getString(cursor.getColumnIndex("email"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        mSQLiteDatabase.close();
        // return employee list
        return recordsList;
    }


    /**
     * Inserts one visitor and returns the value from insert: the new SQLite row id, or -1 when the
     * insert fails. visitor_id is not among the written columns.
     */
    public long insertVisitor(
            String visitor_name, String visitor_contact, String visitor_gov_id,
            String visitor_photo, String company_id, String company,
            String email, String updated_on, String status) {

        ContentValues cvUser = new ContentValues();
        cvUser.put("name", visitor_name);
        cvUser.put("contact", visitor_contact);
        cvUser.put("gov_id", visitor_gov_id);
        cvUser.put("photo", visitor_photo);
        cvUser.put("company_id", company_id);
        cvUser.put("company", company);
        cvUser.put("email", email);
        cvUser.put("updated_on", updated_on);
        cvUser.put("status", status);

        long id = mSQLiteDatabase.insert("visitor", null, cvUser);
        mSQLiteDatabase.close();
        return id;
    }


    /**
     * Records one check-in with term_agreement fixed to "1" and the given status and
     * checked_out_sync_status. checked_out_status and checkout_time are not written, so they take
     * whatever the table assigns. checkin_time is the value updateCheckInData later matches on to
     * attach the server checkin_id.
     */
    public boolean insertCheckIn(String visitor_id, String employee_id, String purpose,
                                 String checkin_time, String updated_on, String status, String checked_out_sync_status) {

        ContentValues cvUser = new ContentValues();
        cvUser.put("visitor_id", visitor_id);
        cvUser.put("employee_id", employee_id);
        cvUser.put("purpose", purpose);
        cvUser.put("term_agreement", "1");
        cvUser.put("checkin_time", checkin_time);
        cvUser.put("updated_on", updated_on);
        cvUser.put("status", status);
        cvUser.put("checked_out_sync_status", checked_out_sync_status);

        mSQLiteDatabase.insert("checkin", null, cvUser);
        mSQLiteDatabase.close();

        return true;
    }

    /**
     * Gathers the check-ins awaiting upload. Each checkin row whose status equals the
     * NOT_YET_SYNCED value is joined to its visitor row on visitor_id, and a check-in with no
     * matching visitor is dropped by the inner join. The status value is spliced into the SQL text
     * inside single quotes rather than bound.
     */
    public List<CheckInBean> getCheckInData() {

        List<CheckInBean> packages = new ArrayList<>();

        String sqlQuery = "select " +
                "c.visitor_id, " +
                "c.employee_id, " +
                "c.purpose, " +
                "c.term_agreement," +
                "c.checkin_id ," +
                "c.checked_out_status, " +
                "c.checkin_time, " +
                "c.checkout_time, " +
                "v.name, " +
                "v.contact, " +
                "v.photo, " +
                "v.company_id, " +
                "v.company, " +
                "v.email" +
                " from " +
                "checkin c, " +
                "visitor v" +
                " where " +
                "c.visitor_id = v.visitor_id"
                + " and " +
                "c.status = '" + SyncStatus.NOT_YET_SYNCED.value() + "'";

        // checked_out_status becomes a boolean by testing getInt(...) > 0. Both 0 and a NULL
        // column, which getInt reads as 0, map to false, while 1 maps to true.
        Cursor cursor = mSQLiteDatabase.rawQuery(sqlQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packages.add(new CheckInBean(
                    cursor.getString(cursor.getColumnIndex("checkin_id")),
                    cursor.getString(cursor.getColumnIndex("visitor_id")),
                    cursor.getString(cursor.getColumnIndex("employee_id")),
                    cursor.getString(cursor.getColumnIndex("purpose")),
                    cursor.getString(cursor.getColumnIndex("term_agreement")),
                    cursor.getString(cursor.getColumnIndex("checkin_time")),
                    cursor.getString(cursor.getColumnIndex("checkout_time")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("contact")),
                    cursor.getString(cursor.getColumnIndex("photo")),
                    cursor.getString(cursor.getColumnIndex("company_id")),
                    cursor.getString(cursor.getColumnIndex("company")),
                    cursor.getInt(cursor.getColumnIndex("checked_out_status")) > 0,
                    cursor.getString(cursor.getColumnIndex("email"))));

            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return packages;
    }

    /**
     * Returns all check-ins of one visitor, whatever their sync status. Both tables are filtered
     * to the same visitorId instead of being joined on a column, which pairs every matching
     * checkin row with every matching visitor row. For example, two check-ins and one visitor row
     * yield two beans.
     */
    public List<CheckInBean> getCheckInData(String visitorId) {

        List<CheckInBean> packages = new ArrayList<>();

        Cursor cursor = mSQLiteDatabase.rawQuery("select " +
                "c.visitor_id, " +
                "c.employee_id, " +
                "c.purpose, " +
                "c.term_agreement," +
                "c.checkin_id, " +
                "c.checked_out_status, " +
                "c.checkin_time, " +
                "c.checkout_time, " +
                "v.name, " +
                "v.contact, " +
                "v.photo, " +
                "v.company_id, " +
                "v.company, " +
                "v.email" +
                " from " +
                "checkin c, " +
                "visitor v" +
                " where " +
                "c.visitor_id = ? and " +
                "v.visitor_id = ?", new String[]{visitorId, visitorId});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packages.add(new CheckInBean(
                    cursor.getString(cursor.getColumnIndex("checkin_id")),
                    cursor.getString(cursor.getColumnIndex("visitor_id")),
                    cursor.getString(cursor.getColumnIndex("employee_id")),
                    cursor.getString(cursor.getColumnIndex("purpose")),
                    cursor.getString(cursor.getColumnIndex("term_agreement")),
                    cursor.getString(cursor.getColumnIndex("checkin_time")),
                    cursor.getString(cursor.getColumnIndex("checkout_time")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("contact")),
                    cursor.getString(cursor.getColumnIndex("photo")),
                    cursor.getString(cursor.getColumnIndex("company_id")),
                    cursor.getString(cursor.getColumnIndex("company")),
                    cursor.getInt(cursor.getColumnIndex("checked_out_status")) > 0,
                    cursor.getString(cursor.getColumnIndex("email"))));

            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return packages;
    }

    /**
     * Counts check-ins whose checked_out_status equals 0. Rows where that column is NULL do not
     * satisfy "= 0" in SQL, so they are left out of the count.
     */
    public int getCheckOutCount() {
        String sql = "select * from checkin" +
                " where checked_out_status = " + 0;
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        mSQLiteDatabase.close();

        return count;
    }

    /**
     * max() is an aggregate, so the query always returns exactly one row, even when no location
     * matches. In that case the bean is still built but holds null, so the returned bean is
     * non-null. The column is read by its literal expression name "max(updated_on)". For text
     * values, max picks the greatest string, which is the latest time only when the stored format
     * sorts in time order.
     */
    public LocationUdpatedBean getLocationUdpated(final String locationId) {

        LocationUdpatedBean locationUdpatedBean = null;
        String sql = "select max(updated_on)" + " from location" +
                " where location_id = ?";

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{locationId});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            locationUdpatedBean = new LocationUdpatedBean(
                    cursor.getString(cursor.getColumnIndex("max(updated_on)")));
            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return locationUdpatedBean;
    }

    /**
     * Uses the same single-row aggregate as getLocationUdpated, over the company rows with this
     * company_id. An unknown id gives a bean holding null rather than a null bean.
     */
    public CompanyUdpatedBean getCompanyUdpated(final String companyId) {

        CompanyUdpatedBean companyUdpatedBean = null;
        String sql = "select max(updated_on)" +
                " from company" +
                " where company_id = ?";

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{companyId});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            companyUdpatedBean = new CompanyUdpatedBean(
                    cursor.getString(cursor.getColumnIndex("max(updated_on)")));
            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return companyUdpatedBean;
    }

    /**
     * Uses the same pattern for employee rows with this employee_id. If several rows share that
     * employee_id, the greatest updated_on among them is returned.
     */
    public EmployeeUdpatedBean getEmployeeUdpated(final String employeeId) {

        EmployeeUdpatedBean employeeUdpatedBean = null;
        String sql = "select max(updated_on)" +
                " from employee" +
                " where employee_id = ?";

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{employeeId});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            employeeUdpatedBean = new EmployeeUdpatedBean(
                    cursor.getString(cursor.getColumnIndex("max(updated_on)")));
            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return employeeUdpatedBean;
    }

    /**
     * Overwrites the display and sync columns of the location whose location_id equals id, leaving
     * setup_code and location_id unchanged. update returns the number of rows changed, which is
     * not read, so an unknown id changes nothing and still returns true.
     */
    public boolean updateLocationData(final String id, String brand_name, String logo, String bgcolor,
                                      String updated_on, String status) {

        // "" + id turns a null id into the string "null", so the where clause then looks for that
        // literal text instead of failing.
        String[] args = {"" + id};
        ContentValues cvUser = new ContentValues();
        cvUser.put("brand_name", brand_name);
        cvUser.put("logo", logo);
        cvUser.put("bgcolor", bgcolor);
        cvUser.put("updated_on", updated_on);
        cvUser.put("status", status);

        mSQLiteDatabase.update("location", cvUser, "location_id=?", args);
        mSQLiteDatabase.close();

        return true;
    }

    /**
     * Attaches server data to a local check-in found by its checkin_time. The parameter named id
     * is compared against checkin_time, and status, checkin_id and checked_out_sync_status are
     * written. Every check-in sharing that exact time string is updated together. Once checkin_id
     * is set, checkOutVisitor and updateCheckOutData can find the row by it.
     */
    public boolean updateCheckInData(String id, String status, String checkInId, String checked_out_sync_status) {

        String[] args = {"" + id};
        ContentValues cvUser = new ContentValues();
        cvUser.put("status", status);
        cvUser.put("checkin_id", checkInId);
        cvUser.put("checked_out_sync_status", checked_out_sync_status);

        mSQLiteDatabase.update("checkin", cvUser, "checkin_time=?", args);
        mSQLiteDatabase.close();

        return true;
    }


    public boolean updateCheckOutData(String checkInId, String status) {

        // Only status is changed on the row with this checkin_id. An id that matches no row still
        // leads to true, because the update count is not checked.
        boolean checkOutDone = false;
        try {
            ContentValues cvUser = new ContentValues();
            cvUser.put("status", status);
            cvUser.put("checkin_id", checkInId);

            // Any exception is printed and reported as false. checkin_id is rewritten with the
            // value it was matched on.
            mSQLiteDatabase.update("checkin", cvUser, "checkin_id= ?", new String[]{checkInId});
            mSQLiteDatabase.close();
            checkOutDone = true;
        } catch (Exception e) {
            e.printStackTrace();
            mSQLiteDatabase.close();
        }
        return checkOutDone;
    }

    /**
     * Rewrites the company row with this company_id. employee_count and location_id are never
     * changed here. A null status throws NullPointerException at the equalsIgnoreCase call before
     * any write.
     */
    public boolean updateCompanyData(final String id, String name, String logo, String bgcolor, String terms,
                                     String floor, String updated_on, String status) {

        String[] args = {"" + id};
        ContentValues cvUser = new ContentValues();

        // A status of "0" changes only status; any other status rewrites every descriptive
        // column. The id is the company_id the update matches.
        if (!status.equalsIgnoreCase("0")) {
            cvUser.put("name", name);
            cvUser.put("logo", logo);
            cvUser.put("bgcolor", bgcolor);
            cvUser.put("terms", terms);
            cvUser.put("floor", floor);
            cvUser.put("updated_on", updated_on);
            cvUser.put("status", status);
        } else {
            cvUser.put("status", status);
        }

        // Zero matching rows is not reported; the method returns true either way.
        mSQLiteDatabase.update("company", cvUser, "company_id=?", args);
        mSQLiteDatabase.close();
        return true;
    }

    /**
     * Returns whether any company row carries this company_id. With at least one row, moveToFirst
     * lands on it and getCount is already positive, so the first pass closes the cursor and
     * connection and returns true. With none, the loop is skipped and false is returned.
     */
    public boolean isCompanyExist(final String companyId) {
        String sql = "select * from company" +
                " where company_id = ?";

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{companyId});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getCount() > 0) {
                cursor.close();
                mSQLiteDatabase.close();
                return true;
            }
            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return false;
    }

    /**
     * Runs the same existence test against employee.employee_id, with the same early return on the
     * first row.
     */
    public boolean isEmployeeExist(final String employeeId) {
        String sql = "select * from employee" +
                " where employee_id = ?";

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{employeeId});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getCount() > 0) {
                cursor.close();
                mSQLiteDatabase.close();
                return true;
            }
            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return false;
    }

    /**
     * Email and company_id are never changed here. A null status throws NullPointerException at
     * equalsIgnoreCase before any write.
     */
    public boolean updateEmployeeData(final String id, String name, String department,
                                      String designation, String updated_on, String status) {

        String[] args = {"" + id};
        ContentValues cvUser = new ContentValues();

        // As in updateCompanyData, a status of "0" touches only status and any other rewrites the
        // full row. The id is the employee_id matched by the update.
        if (!status.equalsIgnoreCase("0")) {
            cvUser.put("name", name);
            cvUser.put("department", department);
            cvUser.put("designation", designation);
            cvUser.put("updated_on", updated_on);
            cvUser.put("status", status);
        } else {
            cvUser.put("status", status);
        }
        mSQLiteDatabase.update("employee", cvUser, "employee_id= ?", args);
        mSQLiteDatabase.close();
        return true;
    }


    /**
     * Upserts a visitor by SQLite rowid. The return value means different things in each branch.
     * After an update it is the count of changed rows, for example 1 when rowid 7 exists. After an
     * insert it is the new row's rowid, or -1 if the insert failed. On insert the passed rowid is
     * not written, so the new row gets whatever rowid SQLite assigns.
     */
    public long insertVisitorWithId(String rowid,
                                    String visitor_name, String visitor_contact, String visitor_gov_id,
                                    String visitor_photo, String company_id, String company,
                                    String email, String updated_on, String status) {

        boolean rowExist = false;

        String sql = "select * from visitor" +
                " where rowid = ?";

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{rowid});
        cursor.moveToFirst();
        // The flag is set on the first row if there is one; later passes only repeat the same
        // assignment. rowExist therefore ends true exactly when the query found a row.
        while (!cursor.isAfterLast()) {
            if (cursor.getCount() > 0) {
                rowExist = true;
            }
            cursor.moveToNext();
        }
        cursor.close();


        ContentValues cvUser = new ContentValues();
        cvUser.put("name", visitor_name);
        cvUser.put("contact", visitor_contact);
        cvUser.put("gov_id", visitor_gov_id);
        cvUser.put("photo", visitor_photo);
        cvUser.put("company_id", company_id);
        cvUser.put("company", company);
        cvUser.put("email", email);
        cvUser.put("updated_on", updated_on);
        cvUser.put("status", status);
        // checked_in_status receives the same value as status.
        cvUser.put("checked_in_status", status);

        long id;
        if (rowExist) {
            id = mSQLiteDatabase.update("visitor", cvUser, "rowid= ?", new String[]{rowid});
        } else {
            id = mSQLiteDatabase.insert("visitor", null, cvUser);

        }
        mSQLiteDatabase.close();
        return id;
    }


    /**
     * Upserts the visitor's open check-in, meaning a row with that visitor_id and a NULL
     * checkout_time. If the visitor has several open rows, the update overwrites all of them with
     * these values. Either way the row gets term_agreement "1", checked_out_sync_status set to the
     * NOT_YET_SYNCED value, and checked_out_status false. The method returns true.
     */
    public boolean insertCheckInWithId(String visitor_id, String employee_id, String purpose,
                                       String checkin_time, String updated_on, String status) {


        boolean rowExist = false;

        String sql = "select * from checkin" +
                " where visitor_id = ? and checkout_time Is Null";

        // The visitor's open check-in, if there is one, is the row overwritten; otherwise a new
        // row is inserted.
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{visitor_id});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getCount() > 0) {
                rowExist = true;
            }
            cursor.moveToNext();
        }
        cursor.close();

        ContentValues cvUser = new ContentValues();
        cvUser.put("visitor_id", visitor_id);
        cvUser.put("employee_id", employee_id);
        cvUser.put("purpose", purpose);
        cvUser.put("term_agreement", "1");
        cvUser.put("checkin_time", checkin_time);
        cvUser.put("updated_on", updated_on);
        cvUser.put("status", status);
        cvUser.put("checked_out_sync_status", SyncStatus.NOT_YET_SYNCED.value());
        // A Boolean put into ContentValues is bound by Android's SQLite as integer 0 or 1. So
        // false here reads back as 0, which getCheckOutCount counts and which the readers map to
        // false.
        cvUser.put("checked_out_status", false);

        if (rowExist) {
            mSQLiteDatabase.update("checkin", cvUser, "visitor_id= ? and checkout_time Is Null", new String[]{visitor_id});
        } else {
            mSQLiteDatabase.insert("checkin", null, cvUser);
        }
        mSQLiteDatabase.close();

        return true;
    }


    /**
     * Lists check-ins that are still open (NULL checkout_time) and whose status is anything but
     * the NOT_TO_SYNC value, each joined to its visitor on visitor_id. The status value is spliced
     * into the SQL as a quoted literal. A row with a NULL status is excluded too, since comparing
     * NULL with != is not true in SQL.
     */
    public Vector<CheckInBean> getCheckOutList() {

        Vector<CheckInBean> packages = new Vector<>();

        Cursor cursor = mSQLiteDatabase.rawQuery("select " +
                "c.visitor_id, " +
                "c.employee_id, " +
                "c.purpose, " +
                "c.term_agreement, " +
                "c.checked_out_status, " +
                "c.checkin_id, " +
                "c.checkin_time, " +
                "c.checkout_time, " +
                "v.name, " +
                "v.contact, " +
                "v.photo, " +
                "v.company_id, " +
                "v.company, " +
                "v.email" +
                " from " +
                "checkin c, " +
                "visitor v" +
                " where " +
                "c.visitor_id = " +
                "v.visitor_id and " +
                "c.checkout_time Is Null and " +
                "c.status" +
                "!='" + SyncStatus.NOT_TO_SYNC.value() + "'", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packages.add(new CheckInBean(
                    cursor.getString(cursor.getColumnIndex("checkin_id")),
                    cursor.getString(cursor.getColumnIndex("visitor_id")),
                    cursor.getString(cursor.getColumnIndex("employee_id")),
                    cursor.getString(cursor.getColumnIndex("purpose")),
                    cursor.getString(cursor.getColumnIndex("term_agreement")),
                    cursor.getString(cursor.getColumnIndex("checkin_time")),
                    cursor.getString(cursor.getColumnIndex("checkout_time")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("contact")),
                    cursor.getString(cursor.getColumnIndex("photo")),
                    cursor.getString(cursor.getColumnIndex("company_id")),
                    cursor.getString(cursor.getColumnIndex("company")),
                    cursor.getInt(cursor.getColumnIndex("checked_out_status")) > 0,
                    cursor.getString(cursor.getColumnIndex("email"))));

            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return packages;
    }

    /**
     * Builds CheckInBean objects from whatever query the caller passes in strQ, using the same row
     * mapping as getCheckOutList.
     */
    public Vector<CheckInBean> getCheckOutListForSync(String strQ) {

        Vector<CheckInBean> packages = new Vector<>();

        String s = "select " +
                "c.visitor_id, " +
                "c.employee_id, " +
                "c.purpose, " +
                "c.term_agreement, " +
                "c.checked_out_status, " +
                "c.checkin_id, " +
                "c.checkin_time, " +
                "c.checkout_time, " +
                "v.name, " +
                "v.contact, " +
                "v.photo, " +
                "v.company_id, " +
                "v.company, " +
                "v.email" +
                " from " +
                "checkin c, " +
                "visitor v" +
                " where " +
                "c.visitor_id = " +
                "v.visitor_id and " +
                "c.checkout_time Is Null and " +
                "c.status" +
                "!='" + SyncStatus.NOT_TO_SYNC.value() + "'";

        // strQ is executed as given, with no bound arguments. Its result must expose, by name,
        // every column read below, including checkin_id, checked_out_status and email. A missing
        // column gives index -1, and getString or getInt then throws.
        Cursor cursor = mSQLiteDatabase.rawQuery(strQ, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packages.add(new CheckInBean(
                    cursor.getString(cursor.getColumnIndex("checkin_id")),
                    cursor.getString(cursor.getColumnIndex("visitor_id")),
                    cursor.getString(cursor.getColumnIndex("employee_id")),
                    cursor.getString(cursor.getColumnIndex("purpose")),
                    cursor.getString(cursor.getColumnIndex("term_agreement")),
                    cursor.getString(cursor.getColumnIndex("checkin_time")),
                    cursor.getString(cursor.getColumnIndex("checkout_time")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("contact")),
                    cursor.getString(cursor.getColumnIndex("photo")),
                    cursor.getString(cursor.getColumnIndex("company_id")),
                    cursor.getString(cursor.getColumnIndex("company")),
                    cursor.getInt(cursor.getColumnIndex("checked_out_status")) > 0,
                    cursor.getString(cursor.getColumnIndex("email"))));

            cursor.moveToNext();
        }
        cursor.close();
        mSQLiteDatabase.close();

        return packages;
    }

    /**
     * Closes the visit identified by its server checkin_id, stamping checkout_time and setting
     * checked_out_status to 1.
     */
    public boolean checkOutVisitor(String serverCheckInId, String checkOutTime) {
        boolean checkOutDone = false;
        try {
            ContentValues cvUser = new ContentValues();
            cvUser.put("checkout_time", checkOutTime);
            cvUser.put("checked_out_status", 1);

            // An empty server id returns false without touching the table. A null id throws inside
            // the try and also ends as false.
            if (serverCheckInId.equals("")) {
                checkOutDone = false;
                mSQLiteDatabase.close();
            } else {
                // Rows that never received a checkin_id through updateCheckInData cannot match
                // here. The method still returns true once update returns, even if no row changed.
                mSQLiteDatabase.update("checkin", cvUser, "checkin_id= ?", new String[]{serverCheckInId});
                checkOutDone = true;
                mSQLiteDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkOutDone;
    }

    /**
     * Closes a visitor's open check-ins matched by visitor_id instead of checkin_id, setting
     * checked_out_status to 1.
     */
    public boolean checkOutVisitorWhenNotServerId(String visitor, String checkOutTime) {
        boolean checkOutDone = false;
        try {
            ContentValues cvUser = new ContentValues();
            cvUser.put("checkout_time", checkOutTime);
            cvUser.put("checked_out_status", 1);
            // Only the visitor's open check-ins are stamped; visits closed earlier keep their
            // checkout_time.
            mSQLiteDatabase.update("checkin", cvUser, "visitor_id= ? and checkout_time Is Null", new String[]{visitor});
            // True is returned even when no open check-in matched. If update throws, the trace is
            // printed, the connection is left open, and false is returned.
            checkOutDone = true;
            mSQLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkOutDone;
    }

    /**
     * Once checkOutTime is non-null, these rows drop out of getCheckOutList and out of later
     * open-check-in matches, since both look for a NULL checkout_time. An exception leaves the
     * connection open and returns false.
     */
    public boolean checkOutVisitorLocalID(String visitorId, String checkOutTime) {

        boolean checkOutDone = false;
        try {
            ContentValues cvUser = new ContentValues();
            cvUser.put("checkout_time", checkOutTime);
            cvUser.put("checked_out_status", SyncStatus.NOT_YET_SYNCED.value());
            cvUser.put("status", 1);

            // Like the method above, this updates the visitor's open check-ins. Here
            // checked_out_status receives the not-yet-synced value and status receives 1.
            mSQLiteDatabase.update("checkin", cvUser, "visitor_id= ? and checkout_time Is Null", new String[]{visitorId});
            checkOutDone = true;
            mSQLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkOutDone;
    }

    public boolean checkOutVisitorRowID(String rowid, String checkOutTime) {
        boolean checkOutDone = false;
        try {


            // A row already checked out returns true at once, without writing. So a second
            // check-out keeps the first checkout_time.
            String sql = "select * from checkin" +
                    " where rowid = ? and " +
                    "checked_out_status =1";

            Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{rowid});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    mSQLiteDatabase.close();
                    return true;
                }
                cursor.moveToNext();
            }
            cursor.close();

            ContentValues cvUser = new ContentValues();
            cvUser.put("checkout_time", checkOutTime);
            cvUser.put("checked_out_status", 1);
            // Setting status to the NOT_YET_SYNCED value puts the row into getCheckInData's upload
            // list, while the new checkout_time takes it out of getCheckOutList. A rowid with no
            // row leads to an update of zero rows and still returns true.
            cvUser.put("status", SyncStatus.NOT_YET_SYNCED.value());

            mSQLiteDatabase.update("checkin", cvUser, "rowid= ?", new String[]{rowid});
            checkOutDone = true;
            mSQLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkOutDone;
    }

    /**
     * Debug helper that dumps a whole table of the passed db as text, under a "Table name:"
     * header. tableName is concatenated into the SQL, so it must be a plain table name. The cursor
     * is closed here but the db is not.
     */
    public String tableToString(SQLiteDatabase db, String tableName) {
        Log.d("", "tableToString called");
        String tableString = String.format("Table %s:\n", tableName);
        Cursor allRows = db.rawQuery("SELECT * FROM " + tableName, null);
        tableString += cursorToString(allRows);
        allRows.close();
        return tableString;
    }

    /**
     * Formats a cursor as text: a first line of column names, then one line per row, with each
     * value followed by " ][ ". For columns id and name and one row (1, "a"), the result is "id ][
     * name ][ \n1 ][ a ][ \n". An empty cursor gives the empty string with no header line. NULL
     * values print as "null", and the cursor is left past its last row for the caller to close.
     */
    public String cursorToString(Cursor cursor) {
        String cursorString = "";
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames)
                cursorString += String.format("%s ][ ", name);
            cursorString += "\n";
            do {
                for (String name : columnNames) {
                    cursorString += String.format("%s ][ ",
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                cursorString += "\n";
            } while (cursor.moveToNext());
        }
        return cursorString;
    }
}
