package ma;

import java.util.Date;

import ma.database.CheckInTable;
import ma.database.CompanyTable;
import ma.enums.SyncStatus;

/**
 * Check-in rows as the kiosk stores them after a check-in (DynamicCheckInFragment's fields), and
 * as the check-out list marks them. userActualCheckedIn is set here: the app's own step that sets
 * it for a finished local check-in is issue 6's.
 */
public final class StoredCheckIns {

    private StoredCheckIns() {
    }

    public static CheckInTable checkedIn(String name, String contact, String company) throws Exception {
        CompanyTable companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
        CheckInTable row = new CheckInTable();
        row.setEmployee_id("102");
        row.setEmployeeName("Daniel Okafor");
        row.setChecked_out_sync_status(SyncStatus.NOT_YET_SYNCED.value());
        row.setVisitor_name(name);
        row.setVisitor_contact(contact);
        row.setCompany(company);
        row.setApproval_status(CheckInTable.CheckinApprovalStatus.pending);
        row.setCompany_id("" + companyTable.companyId);
        row.setCheckin_time(new Date());
        row.jsonObject = "{\"name\":\"" + name + "\",\"contact\":\"" + contact + "\",\"company\":\"" + company + "\"}";
        row.setUserActualCheckedIn(true);
        App.getApp().getDbHelper().getCheckInTableDao().create(row);
        row.visitor_id = "" + row.id;
        App.getApp().getDbHelper().getCheckInTableDao().update(row);
        return row;
    }

    /** What the check-out list and the QR scanner write for a check-out. */
    public static void checkOut(CheckInTable row) throws Exception {
        long now = System.currentTimeMillis();
        row = App.getApp().getDbHelper().getCheckInTableDao().queryForId(row.id);
        row.setCheckout_time(new Date(now));
        row.checked_out_status = true;
        row.checked_out_sync_status = "false";
        row.setRecordUpdatedTime(new Date(now));
        App.getApp().getDbHelper().getCheckInTableDao().update(row);
    }

    public static CheckInTable reload(CheckInTable row) throws Exception {
        return App.getApp().getDbHelper().getCheckInTableDao().queryForId(row.id);
    }
}
