/*
 * Wraps the Android SharedPreferences file "myPref" behind one shared instance, with typed getters
 * and setters keyed by KeysValues constants. getInstance must be called first, because it binds
 * the static preferences, editor and context that every other method uses. It rebinds them on
 * every call, so the most recent context passed wins. Setters write through one shared editor and
 * apply asynchronously, and getters return a default when a key is absent.
 */
package telteno.utils;

import android.content.Context;
import android.content.SharedPreferences;

import telteno.Constants.KeysValues;

public class AppSharedPreferences {

    private static SharedPreferences sharedPreferences;
    private static AppSharedPreferences visitorSharedPreferencesInstance;
    /**
     * One editor is shared by all setters, and each setter applies its own change, so separate
     * setter calls are not batched together.
     */
    private static SharedPreferences.Editor editor;
    private static Context context;
    private String locationId;
    private boolean DATAWrittenOnDB;
    private String locationImage;
    private String locationBGColor;

    /**
     * Private, so getInstance is the only way to get an object, and the static preferences are
     * always bound before any getter or setter runs.
     */
    private AppSharedPreferences() {
    }

    public static AppSharedPreferences getInstance(Context context) {

        // A null context is rejected up front, before the singleton or any static field is
        // touched.
        if(context == null){
            throw new NullPointerException("!Stub");
        }

        if (visitorSharedPreferencesInstance == null) {
            visitorSharedPreferencesInstance = new AppSharedPreferences();
        }
        // Rebound on every call, not just the first, so the static preferences, editor and context
        // follow the latest caller.
        sharedPreferences = context.getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        AppSharedPreferences.context = context;

        return visitorSharedPreferencesInstance;
    }

    public String getEmployeeProfileImageUrl() {
        return sharedPreferences.getString(KeysValues.SP_EMPLOYEE_PROFILE_PHOTO, "");
    }

    public String getEmployeeName()
    {
        return sharedPreferences.getString(KeysValues.SP_EMPLOYEE_NAME, "");
    }

    public String getEmployeeCode()
    {
        return sharedPreferences.getString(KeysValues.SP_EMPLOYEE_CODE, "");
    }

    public String getEmployeeID()
    {
        return sharedPreferences.getString(KeysValues.SP_EMPLOYEE_ID, "");
    }

    public void setLocationImage(String locationImage) {
        // Within one edit, Android applies removals before puts, so the stored value is the
        // argument. A null argument removes the key, and the getter then returns "".
        editor.remove(KeysValues.SP_LOCATION_IMAGE);
        editor.putString(KeysValues.SP_LOCATION_IMAGE, locationImage);
        editor.apply();
    }

    public String getLocationImage() {

        return sharedPreferences.getString(KeysValues.SP_LOCATION_IMAGE, "");
    }

    public void setLocationBGColor(String locationBGColor) {
        editor.remove(KeysValues.SP_LOCATION_BG_COLOR);
        editor.putString(KeysValues.SP_LOCATION_BG_COLOR, locationBGColor);
        editor.apply();
    }

    public String getLocationBGColor() {

        // Unlike the other string getters, the default when the key is absent is "0" rather than
        // "".
        return sharedPreferences.getString(KeysValues.SP_LOCATION_BG_COLOR, "0");
    }

    public void setDATAWrittenOnDB(boolean DATAWrittenOnDB) {
        editor.remove(KeysValues.SP_IS_DATA_WRITTEN_ON_DB);
        editor.putBoolean(KeysValues.SP_IS_DATA_WRITTEN_ON_DB, DATAWrittenOnDB);
        editor.apply();
    }

    public boolean isDATAWrittenOnDB() {

        // Defaults to false, so a fresh install reads as not yet written until
        // setDATAWrittenOnDB(true) is applied.
        return  sharedPreferences.getBoolean(KeysValues.SP_IS_DATA_WRITTEN_ON_DB, false);
    }

    public void setLocationId(String locationId) {
        // Kept in the instance field as well, but getLocationId reads from preferences, not from
        // this field.
        this.locationId = locationId;

        editor.remove(KeysValues.SP_COMPANY_LOCATION_ID);
        editor.putString(KeysValues.SP_COMPANY_LOCATION_ID, locationId);
        editor.apply();
    }

    public String getLocationId() {

        return  sharedPreferences.getString(KeysValues.SP_COMPANY_LOCATION_ID, "");
    }

    public void setDBCopied(boolean DBCopied) {
        editor.remove(KeysValues.SP_IS_DBCOPIED);
        editor.putBoolean(KeysValues.SP_IS_DBCOPIED, DBCopied);
        editor.apply();
    }

    public boolean isDBCopied() {
        // Stays false until setDBCopied(true) has been applied.
        boolean flag=  sharedPreferences.getBoolean(KeysValues.SP_IS_DBCOPIED, false);

        return flag;
    }

    public void setViewAttendancePage(boolean viewPage) {
        editor.remove(KeysValues.SP_SHOW_ATTENDANCE_PAGE);
        editor.putBoolean(KeysValues.SP_SHOW_ATTENDANCE_PAGE, viewPage);
        editor.apply();
    }

    public boolean getViewAttendancePage() {

        // Returns false when the flag has never been set.
        return  sharedPreferences.getBoolean(KeysValues.SP_SHOW_ATTENDANCE_PAGE, false);
    }
}
