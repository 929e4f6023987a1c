/*
 * Fetches a location's configuration for the stored setup code, rebuilds the local database from
 * it and registers the device's FCM token before opening the home screen. onCreate sends the setup
 * request through getSetUpData, and onTaskCompleted then starts WriteDataToDBAsync. That task
 * clears the tables, runs the insert methods and saves location and profile values to SharedPref;
 * its onPostExecute sends the "register_fcm" request, whose reply onFcmRegistrationCompleted
 * handles. The connection field is shared state: its jsonObject is the raw response that
 * doInBackground and insertCompaniesAndEmployees parse, so getSetUpData must have run before
 * either. With no code stored, the activity sends a logout broadcast and opens the login screen.
 */
package ma.visitortracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ma.App;
import ma.bean.Location;
import ma.bean.SetUpBean;
import ma.bean.TimeStampBean;
import ma.database.AppLanguageTable;
import ma.database.CheckinSubFeaturesTable;
import ma.database.CheckoutSubFeaturesTable;
import ma.database.CompanyFeaturesTable;
import ma.database.CompanyTable;
import ma.database.DataProvider;
import ma.database.EmployeeTable;
import ma.database.PreChecInVisitorFormTable;
import ma.database.TeltenoSubFeaturesTable;
import ma.database.ThemeTable;
import ma.database.VisitorFormTable;
import ma.dto.CheckinSubFeatures;
import ma.dto.Company;
import ma.bean.Employee;
import ma.dto.Settings;
import ma.dto.SetupResponse;
import ma.enums.SyncStatus;
import ma.utils.AppConstants;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUpActivity extends AppCompatActivity {

    private static final String LOG_TAG = SetUpActivity.class.getSimpleName();
    SharedPref sharedPref;
    /**
     * Setup code read from SharedPref in onCreate. It is copied into the theme, company, employee
     * and form rows and saved back to SharedPref after the inserts have run.
     */
    String setupCodeFromUser;

    private HttpConnection<TimeStampBean> connectionTimeStamp;
    /**
     * Setup request created by getSetUpData; after it completes, WriteDataToDBAsync and
     * insertCompaniesAndEmployees read its serviceName and jsonObject.
     */
    private HttpConnection<CompanyTable> connection;

    /**
     * Request that sends the FCM token; onPostExecute creates it only when a company row with a
     * location id exists.
     */
    private HttpConnection<Object> registrationTask;
    List<TimeStampBean> timeStampBeanList;

    /**
     * Passed to the setup request with CompanyTable.class, then replaced by the list
     * onTaskCompleted receives. doInBackground reads locationId from its first element, and
     * onTaskCompleted checks that this element exists before starting the task.
     */
    List<CompanyTable> setUpBeanList = null;

    /**
     * Writes the setup response to the database on a background thread behind a spinner, then, on
     * success, starts FCM registration on the main thread.
     */
    public class WriteDataToDBAsync extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If the dialog cannot be shown, the failure is swallowed and dialog stays null, which
            // onPostExecute checks before dismissing.
            try {

                dialog = new ProgressDialog(SetUpActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Please wait...");
                dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // Any other serviceName writes nothing and still returns true. So does a response
                // whose status isn't "success" or that has no company.
                if (connection.serviceName.equals("setup")) {

                    Gson gson = new Gson();

                    // Gson maps the whole response into SetupResponse for the insert methods; the
                    // same jsonObject is read again as raw JSON below for the profile.
                    SetupResponse response = gson.fromJson(connection.jsonObject.toString(), SetupResponse.class);
                    if (response.getStatus().equals("success") && response.getData().getCompanies() != null) {


                        App.getApp().trackUserAction("Setup", "Clean DB", "007");
                        // Old rows go first so the tables hold only this setup's data. Most insert
                        // methods catch their own exceptions, so one failing table does not stop
                        // the others. A company row that can't be written fails the setup, though,
                        // and the task reports false after earlier tables were already written.
                        deleteAllData();

                        App.getApp().trackUserAction("Setup", "Insert data in DB", "008");
                        insertTheme(response);
                        insertAppLanguage(response);
                        // Because insertCompany rethrows, a failed company write also skips every
                        // insert after it and all the SharedPref writes below, so the setup flags
                        // are not set.
                        insertCompany(response);
                        insertCompanyFeatures(response);
                        insertCheckinSubFeatures(response);
                        insertCheckoutSubFeatures(response);
                        insertTelteNoSubFeatures(response);
                        insertEmployee(response);
                        insertCompaniesAndEmployees(response);
                        insertVisitorForm(response);
                        insertPreChecInVisitorFormTable(response);


                        // These SharedPref values are written only after all eleven insert calls
                        // have returned.
                        sharedPref.setDATAWrittenOnDB(true);

                        sharedPref.setDBCopied(true);
                        sharedPref.setDATAWrittenOnDB(true);
                        sharedPref.setSetUpCode(setupCodeFromUser);
                        // Index 0 exists because onTaskCompleted starts this task only for a
                        // non-empty list. The location logo and colour saved next are what
                        // ScreenSaverActivity shows.
                        sharedPref.setLocationId("" + setUpBeanList.get(0).locationId);
                        sharedPref.setLocationImage(response.getData().getLocation().getLogo());
                        sharedPref.setLocationBGColor(response.getData().getLocation().getBgcolor());


                        // The profile object is optional. When it is present, a missing id, name,
                        // email or employee_code key makes getString throw JSONException, so the
                        // task returns false after the tables were written. setUserApp("yes") is
                        // what onFcmRegistrationCompleted later tests through isUserApp.
                        if (connection.jsonObject.getJSONObject("data").has("profile")) {
                            JSONObject user = connection.jsonObject.getJSONObject("data").getJSONObject("profile");
                            sharedPref.setUserId(user.getString("id"));
                            sharedPref.setName(user.getString("name"));
                            sharedPref.setEmailId(user.getString("email"));
                            sharedPref.setEmpCode(user.getString("employee_code"));
                            sharedPref.setUserApp("yes");
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("Insert Into Table", "" + ex.getMessage());
                // False makes onPostExecute show "No Data Found" instead of registering.
                return false;
            }
            return true;
        }

        /**
         * On true, reads the first company row back and, if it has a non-empty location id, sends
         * "register_fcm" with the token, location id and company id. On false it only shows a
         * toast.
         */
        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            try {
                if (dialog != null)
                    dialog.dismiss();
            } catch (Exception e) {
            }
            if (status) {

                // Register the FCM token with the server for the stored location and company.
                List<CompanyTable> companyList = null;

                try {
                    // Reads back the company row just inserted rather than the response.
                    companyList = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // An empty table or a failed query sends no registration request, and the activity
                // stays on the splash layout with nothing further shown.
                if(companyList != null && !companyList.isEmpty()){

                    String locationId = companyList.get(0).locationId;
                    int companyId = companyList.get(0).companyId;

                    //check for empty locationId
                    if(locationId != null && !locationId.isEmpty()){

                        JSONObject jsonObject = new JSONObject();

                        try {

                            // device_id is sent as an empty string; the token comes from
                            // FirebaseInstanceId.
                            jsonObject.put("device_id", "");
                            jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
                            jsonObject.put("location_id", locationId);
                            jsonObject.put("company_id", companyId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // No result list or item class is given, so the reply reaches
                        // onFcmRegistrationCompleted only as a status.
                        registrationTask = new HttpConnection<Object>
                                (true, SetUpActivity.this,
                                        null,
                                        null,
                                        onFcmRegistrationCompleted,
                                        "register_fcm", jsonObject);

                        registrationTask.execute();

                    }
                }


            } else {
                Toast.makeText(getBaseContext(), "No Data Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Callback for getTimeStampForCheckingRead. On "success" it keeps the returned list and logs
     * the first item's timestamp; other statuses are ignored.
     */
    GetResultFromServerInterface getCheckInTimeTaskCompleted = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> value) {
            if (status.equalsIgnoreCase("success")) {

                timeStampBeanList = (List<TimeStampBean>) value;
                Log.d("Visitor - TimeStamp", timeStampBeanList.get(0).getTimesStamp());
            }
        }
    };

    /**
     * Callback of the setup request. "success" with a non-empty list starts the database write.
     * "error" and any other status clear the stored setup code, with a toast only for "error".
     */
    GetResultFromServerInterface onTaskCompleted = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> value) {
            if (status.equalsIgnoreCase("success")) {

                App.getApp().trackUserAction("Setup", "Setup Data Response", "005");
                if (value != null) {
                    // This list replaces the one created in getSetUpData, and doInBackground later
                    // reads its first element.
                    setUpBeanList = (List<CompanyTable>) value;
                    if (setUpBeanList.size() > 0) {
                        new WriteDataToDBAsync().execute();
                    } else {
                       Toast.makeText(getBaseContext(), "We found error. Please try again.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With a null value no write starts. The size logged is that of the list
                    // getSetUpData created, unless an earlier callback replaced it.
                    Log.d("Visitor", "" + setUpBeanList.size());
                }
            } else if (status.equalsIgnoreCase("error")) {

                // Clearing the code on "error" means the next launch goes to login instead of
                // retrying the same code. The tracking call below names the code that was sent.
                sharedPref.setSetUpCode("");

                Toast.makeText(getBaseContext(), "Incorrect Setup Code", Toast.LENGTH_LONG).show();
                App.getApp().trackUserAction("Setup", "Setup Data Error " + setupCodeFromUser, "006");
            } else {
                // Any other status also clears the code, but shows no message.
                sharedPref.setSetUpCode("");
            }
        }
    };


    /**
     * Callback of the "register_fcm" request; it decides whether setup ends on the home screen or
     * is undone.
     */
    GetResultFromServerInterface onFcmRegistrationCompleted = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> value) {

            // Reset first so the flag is false for every status except "success".
            sharedPref.setFcmRegistrationDone(false);

            if (status.equalsIgnoreCase("success")) {

                sharedPref.setFcmRegistrationDone(true);

                // A non-null isUserApp opens the home screen; doInBackground sets the value to
                // "yes" when the response carries a profile.
                if (sharedPref.isUserApp() != null) {

                    // The keyboard is hidden only when a view holds focus, since
                    // hideSoftInputFromWindow needs that view's window token.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                    finish();
                } else {
                    try {
                        // Without a user app value the setup is undone: the written flags go false
                        // and the tables deleteAllData covers are cleared. The setup code saved in
                        // doInBackground stays in SharedPref.
                        sharedPref.setDATAWrittenOnDB(false);
                        sharedPref.setDBCopied(false);
                        sharedPref.setDATAWrittenOnDB(false);


                        deleteAllData();

                    } catch (Exception ex) {
                    }

                    Toast.makeText(getBaseContext(), "You do not have sufficient access. Kindly contact your admin", Toast.LENGTH_LONG).show();

                }

            } else if (status.equalsIgnoreCase("error")) {

                // Both remaining branches show the same toast and keep the database written by
                // doInBackground, with the registration flag left false.
                Log.d("Visitor", "" + status);
                Toast.makeText(getBaseContext(), "App Registration Failed", Toast.LENGTH_LONG).show();


            } else {
                Toast.makeText(getBaseContext(), "App Registration Failed", Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0, 0 shows this activity with no transition animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_splash);
        App.getApp().trackUserAction("Setup", "Setup Launched", "003");

        sharedPref = new SharedPref(getApplicationContext());
        setupCodeFromUser = sharedPref.getSetupCode();
        if (AppConstants.isNetworkAvailable(this)) {
            // A null or empty code sends a logout broadcast and replaces the whole task with
            // LoginScreenActivity, so back does not return here.
            if (setupCodeFromUser != null && !setupCodeFromUser.isEmpty()) {
                getSetUpData("" + setupCodeFromUser);
            } else {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                sendBroadcast(broadcastIntent);

                Intent intent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            // Without network nothing is requested and the activity stays on the splash layout.
            Toast.makeText(this, "Check Internet Connection!", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Requests the "timestamp" service into a fresh list; the result reaches
     * getCheckInTimeTaskCompleted.
     */
    public void getTimeStampForCheckingRead() {

        timeStampBeanList = new ArrayList<>();

        connectionTimeStamp = new HttpConnection<TimeStampBean>(true, this, timeStampBeanList, TimeStampBean.class, getCheckInTimeTaskCompleted, "timestamp");
        connectionTimeStamp.execute();
    }

    /**
     * Sends the setup code, as value, to the "setup" service together with fixed arguments, and
     * keeps the request in connection so its response can be parsed later. The reply goes to
     * onTaskCompleted.
     */
    public void getSetUpData(String value) {
        App.getApp().trackUserAction("Setup", "Setup Data Request", "004");

        // A fresh list per request, so a result from an earlier call is not reused.
        setUpBeanList = new ArrayList<>();

        connection = new HttpConnection<CompanyTable>(true, this, setUpBeanList, CompanyTable.class,
                onTaskCompleted, 0, 10, "name", value, "", "setup");
        connection.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse of the slide used when the home screen is opened.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    /**
     * Writes one theme row from the response's location. The three updated-on fields share one
     * value in whole seconds: 1500000000123 ms gives 1500000000. Any failure is logged and the
     * setup goes on without a theme row.
     */
    public void insertTheme(SetupResponse response) {
        ThemeTable theme;

        try {
            long l = System.currentTimeMillis()/1000;
            theme = new ThemeTable();

            theme.setupCode = (setupCodeFromUser);
            theme.brandLogo = (response.getData().getLocation().getLogo());
            theme.brandName = (response.getData().getLocation().getBrand_name());
            theme.backgroundColor = (response.getData().getLocation().getBgcolor());
            theme.locationId = (response.getData().getLocation().getLocation_id());

            theme.companyUpdatedOn = l;
            theme.employeeUpdatedOn = l;
            theme.locationUpdatedOn = l;



            App.getApp().getDbHelper().getThemeTableDao().create(theme);
        }
        catch (Exception e){
            Log.e("Theme Insert", ""+e.getMessage());
        }

    }

    /**
     * Writes the single company row, the one onPostExecute reads back for FCM registration.
     * employeeCount is the employee list size as text, for example "3" for three employees and "0"
     * when the list is null. Unlike the other inserts, a failure is rethrown, so doInBackground
     * catches it and the task returns false.
     */
    public void insertCompany(SetupResponse response) {
        CompanyTable company;
        try {
            company = new CompanyTable();
            Company responseCompany = response.getData().getCompanies();

            company.companyName = (responseCompany.getName());
            // Integer.valueOf throws NumberFormatException on a non-numeric id. The catch below
            // then writes no company row and fails the setup.
            company.companyId = (Integer.valueOf(responseCompany.getId()));
            company.companyBgColor =  (responseCompany.getBgcolor());
            company.companyTerms =  (responseCompany.getTerms());
            company.employeeCount =  (response.getData().getEmployees() == null ? "0" : "" + response.getData().getEmployees().size());
            company.companyLogo =  (responseCompany.getLogo());
            company.setupCode =  (setupCodeFromUser);
            company.locationId =  (response.getData().getLocation().getLocation_id());
            company.floor = responseCompany.getFloor();
            // Same company object as responseCompany, read again from the response.
            company.htmlBadgeTemplate = response.getData().getCompanies().getHtmlTemplate();

            App.getApp().getDbHelper().getCompanyTableDao().create(company);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one language row from the location. Any failure, such as a location with no language,
     * is swallowed without a log and the setup goes on.
     */
    public void insertAppLanguage(SetupResponse response) {
        AppLanguageTable appLanguageTable;
        try {
            appLanguageTable = new AppLanguageTable();

            Location responseLocation = response.getData().getLocation();

            appLanguageTable.setId(responseLocation.getLanguage().getId());
            appLanguageTable.setIso(responseLocation.getLanguage().getIso());
            appLanguageTable.setDisplay_name(responseLocation.getLanguage().getName());

            App.getApp().getDbHelper().getAppLanguageDao().create(appLanguageTable);
        } catch (Exception e) {
        }
    }

    /**
     * Writes one row per feature string. A null list throws in the loop and nothing is written. A
     * failure partway keeps the rows already created and silently skips the rest.
     */
    public void insertCompanyFeatures(SetupResponse response) {
        CompanyFeaturesTable company;
        try {
            List<String> responseCompany = response.getData().getCompanyFeatures();
            for (String obj : responseCompany) {
                Log.i("Features ", obj);
                company = new CompanyFeaturesTable();
                company.setFeatures(obj);
                App.getApp().getDbHelper().getCompanyFeaturesTableDao().create(company);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes one checkout sub-feature row per entry of the checkout list, using the same
     * CheckinSubFeatures type as check-in. A null list or a failing row ends the loop with a log
     * line.
     */
    public void insertCheckoutSubFeatures(SetupResponse response) {
        try {
            List<CheckinSubFeatures> checkin_features = response.getData().getCheckout_features();
            for (CheckinSubFeatures obj : checkin_features) {
                CheckoutSubFeaturesTable company = new CheckoutSubFeaturesTable();
                company.setMandatory(obj.getMandatory());
                company.setName(obj.getName());
                company.setSorting(obj.getSorting());
                company.setStatus(obj.getStatus());
                App.getApp().getDbHelper().getCheckoutSubFeaturesTableDao().create(company);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Same as the checkout method, but fills TeltenoSubFeaturesTable from the pre-check-in feature
     * list.
     */
    public void insertTelteNoSubFeatures(SetupResponse response) {
        try {
            List<CheckinSubFeatures> checkin_features = response.getData().getPrechekin_features();
            for (CheckinSubFeatures obj : checkin_features) {
                TeltenoSubFeaturesTable company = new TeltenoSubFeaturesTable();
                company.setMandatory(obj.getMandatory());
                company.setName(obj.getName());
                company.setSorting(obj.getSorting());
                company.setStatus(obj.getStatus());
                App.getApp().getDbHelper().getTeltenoSubFeatureTableDao().create(company);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Fills CheckinSubFeaturesTable from the check-in feature list, logging and stopping at the
     * first failure.
     */
    public void insertCheckinSubFeatures(SetupResponse response) {
        try {
            List<CheckinSubFeatures> checkin_features = response.getData().getCheckin_features();
            for (CheckinSubFeatures obj : checkin_features) {
                CheckinSubFeaturesTable company = new CheckinSubFeaturesTable();
                company.setMandatory(obj.getMandatory());
                company.setName(obj.getName());
                company.setSorting(obj.getSorting());
                company.setStatus(obj.getStatus());
                App.getApp().getDbHelper().getCheckinSubFeaturesTableDao().create(company);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Writes one employee row per entry, each in its own try. A row that fails, for instance on a
     * non-numeric empid for Integer.valueOf, is logged and skipped while the rest are written.
     */
    public void insertEmployee(SetupResponse response) {
        EmployeeTable employee;

        // A setup without an employee list has no employees, as insertCompany counts them.
        List<Employee> employeeList = response.getData().getEmployees() == null ? Collections.<Employee>emptyList() : response.getData().getEmployees();

        for (Employee emp : employeeList) {
            try {
                employee = new EmployeeTable();
                employee.setEmpId(Integer.valueOf(emp.getEmpid()));
                employee.setName(emp.getName());
                employee.setEmail(emp.getEmail());
                employee.setContact(emp.getContact());
                employee.setEmployee_code(emp.getEmployee_code());
                // The company id is parsed again for every employee from the same company object.
                employee.setCompanyId(Integer.valueOf(response.getData().getCompanies().getId()));
                employee.setLocationId(response.getData().getLocation().getLocation_id());
                employee.setSetupCode(setupCodeFromUser);
                employee.setDept(emp.getDept());
                employee.setDesig(emp.getDesig());
                employee.setStatus(emp.isStatus());
                employee.setUpdated_on(emp.getUpdated_on());
                employee.setRole(emp.getRole());
                employee.setEmployeePhoto(emp.getEmployeePhoto());



                App.getApp().getDbHelper().getEmployeeTableDao().create(employee);
            }
            catch (Exception e){
                Log.e("Employee table", ""+e.getMessage());
            }
        }
    }

    /**
     * Writes the location's company and its employees into DataProvider's tables, which the
     * companies grid reads, in place of what an earlier setup wrote there.
     */
    public void insertCompaniesAndEmployees(SetupResponse response) {
        try {
            // DataProvider takes the companies as a list, each company with its employees.
            JSONObject data = connection.jsonObject.getJSONObject("data");
            // getJSONObject returns the nested object itself, so put adds the "employee" array
            // into the response JSON held by connection. If the response has no employee array,
            // optJSONArray gives null, and org.json's put with a null value removes the key
            // instead.
            JSONObject company = data.getJSONObject("company").put("employee", data.optJSONArray("employee"));
            // The JSON built is {"companies":[company]}, which Gson maps to one SetUpBean, wrapped
            // in a one-element list.
            List<SetUpBean> setUpBeans = Collections.singletonList(new Gson().fromJson(
                    new JSONObject().put("companies", new JSONArray().put(company)).toString(), SetUpBean.class));
            // A null where clause deletes every row of both tables; this database is closed before
            // the new DataProvider instances below insert.
            SQLiteDatabase database = new DataProvider(this).mSQLiteDatabase;
            database.delete("company", null, null);
            database.delete("employee", null, null);
            database.close();
            // Seconds since the epoch as text, shared by the company and employee rows, which are
            // written with SyncStatus.SUCCESS.
            String updatedOn = "" + System.currentTimeMillis() / 1000;
            new DataProvider(this).insertCompaniesData(setUpBeans, response.getData().getLocation().getLocation_id(), updatedOn, SyncStatus.SUCCESS.value());
            new DataProvider(this).insertEmployeesData(setUpBeans, updatedOn, SyncStatus.SUCCESS.value());
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e.getMessage());
        }
    }

    /**
     * Writes one check-in form field per settings entry for the response's company; a null list
     * writes nothing. Each row has its own try, so a field whose mandatory value is null, making
     * toString throw, is skipped silently.
     */
    public void insertVisitorForm(SetupResponse response) {
        VisitorFormTable visitor;

        List<Settings> checkin_formSettings = response.getData().getCheckin_form() == null ? Collections.<Settings>emptyList() : response.getData().getCheckin_form();
        for (Settings sett : checkin_formSettings) {
            try {
                visitor = new VisitorFormTable();
                visitor.companyId = Integer.valueOf(response.getData().getCompanies().getId());
                visitor.dataType = sett.getDatatype();
                visitor.displayName = sett.getDisplay_name();
                visitor.locationId = response.getData().getLocation().getLocation_id();
                visitor.setupCode = setupCodeFromUser;
                visitor.mandatory = sett.getMandatory().toString();
                visitor.sorting = sett.getSorting();
                visitor.selectType = sett.getSelectType();
                visitor.field = sett.getField();
                visitor.regex = sett.validation_regex;

                App.getApp().getDbHelper().getVisitorFormTableDao().create(visitor);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Same mapping as insertVisitorForm, but from the pre-check-in settings list into
     * PreChecInVisitorFormTable.
     */
    public void insertPreChecInVisitorFormTable(SetupResponse response) {
        PreChecInVisitorFormTable visitor;

        List<Settings> teltenoSettings = response.getData().getTeltenoSettings() == null ? Collections.<Settings>emptyList() : response.getData().getTeltenoSettings();
        for (Settings sett : teltenoSettings) {
            try {
                visitor = new PreChecInVisitorFormTable();
                visitor.companyId = Integer.valueOf(response.getData().getCompanies().getId());
                visitor.dataType = sett.getDatatype();
                visitor.displayName = sett.getDisplay_name();
                visitor.locationId = response.getData().getLocation().getLocation_id();
                visitor.setupCode = setupCodeFromUser;
                visitor.mandatory = sett.getMandatory().toString();
                visitor.sorting = sett.getSorting();
                visitor.selectType = sett.getSelectType();
                visitor.field = sett.getField();
                visitor.regex = sett.validation_regex;

                App.getApp().getDbHelper().getPreChecInVisitorFormTableDao().create(visitor);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Clears the visitor form, pre-check-in form, theme, employee, company, feature, sub-feature
     * and language tables, each in its own try so one failure does not stop the rest.
     */
    public void deleteAllData
            () {
        List<VisitorFormTable> tabs;
        List<PreChecInVisitorFormTable> prevTab;
        List<ThemeTable> theme;
        List<EmployeeTable> employees;
        List<CompanyTable> tab;

        try {
            // These five tables are read whole and deleted one row at a time through their DAOs.
            // An exception partway leaves the remaining rows of that table, and the method moves
            // on to the next table.
            tabs = App.getApp().getDbHelper().getVisitorFormTableDao().queryForAll();
            for (VisitorFormTable tab2 : tabs) {
                App.getApp().getDbHelper().getVisitorFormTableDao().delete(tab2);
            }
        } catch (Exception e) {
        }

        try {
            prevTab = App.getApp().getDbHelper().getPreChecInVisitorFormTableDao().queryForAll();
            for (PreChecInVisitorFormTable tab2 : prevTab) {
                App.getApp().getDbHelper().getPreChecInVisitorFormTableDao().delete(tab2);
            }
        } catch (Exception e) {
        }

        try {
            theme = App.getApp().getDbHelper().getThemeTableDao().queryForAll();
            for (ThemeTable tab2 : theme) {
                App.getApp().getDbHelper().getThemeTableDao().delete(tab2);
            }
        } catch (Exception e) {
        }

        try {
            employees = App.getApp().getDbHelper().getEmployeeTableDao().queryForAll();
            for (EmployeeTable tab2 : employees) {
                App.getApp().getDbHelper().getEmployeeTableDao().delete(tab2);
            }
        } catch (Exception e) {
        }

        try {
            tab = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
            for (CompanyTable tab2 : tab) {
                App.getApp().getDbHelper().getCompanyTableDao().delete(tab2);
            }
        } catch (Exception e) {
        }

        // The remaining five tables are emptied through clearTable with TableUtils.clearTable,
        // which deletes all rows without loading them.
        clearTable(CompanyFeaturesTable.class);
        clearTable(CheckinSubFeaturesTable.class);
        clearTable(CheckoutSubFeaturesTable.class);
        clearTable(TeltenoSubFeaturesTable.class);
        clearTable(AppLanguageTable.class);
    }

    /** Removes every row of the table, as VizitatorDBHelper.deleteAllData does; a failure is swallowed. */
    private void clearTable(Class<?> table) {
        try {
            TableUtils.clearTable(App.getApp().getDbHelper().getConnectionSource(), table);
        } catch (Exception e) {
        }
    }

}
