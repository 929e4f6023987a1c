/*
 * Keeps app-wide settings and the current visitor's details in one private preferences file named
 * by Shared_Pref, through pairs of typed setter and getter methods. Each method looks the file up
 * again from mContext and stores it in the static settings field. Setters also replace the static
 * editor, stage a remove and a put for one key, and commit synchronously on the calling thread.
 * Getters return a fixed default when a key is absent, and clear() wipes every key at once.
 * Because settings and editor are static, every instance shares them and the most recent call
 * decides what they hold.
 */
package ma.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ma.App;

public class SharedPref {

    /**
     * Name of the single preferences file that every method in this class reads and writes;
     * renaming it would leave earlier saved values behind in the old file.
     */
    public static final String Shared_Pref = "VISITOR_PREF";

    /**
     * Static, so it is shared by every SharedPref instance; each method reassigns it before use,
     * so nothing depends on its earlier value.
     */
    public static SharedPreferences settings;

    /**
     * Static editor reused by the setters, each of which replaces it with a fresh one before
     * staging changes.
     */
    public static SharedPreferences.Editor editor;

    /**
     * Context used to open the preferences file; with a null context, all methods except
     * saveNotification and getNotification fail when they open the file.
     */
    public Context mContext;

    public SharedPref(Context context) {
        mContext = context;
    }

    /**
     * Removals are applied before puts at commit time, whatever order they were staged in, so the
     * remove-then-put pattern used by every setter leaves the key holding the new value.
     */
    public void setDBCopied(boolean isDBCopied) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("isDBCopied");
        editor.putBoolean("isDBCopied", isDBCopied);
        // commit() writes to storage before returning, so a value saved here is visible to the
        // next getter call; its boolean result is discarded.
        editor.commit();
    }

    public void setUserId(String userId) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("userId");
        editor.putString("userId", userId);
        editor.commit();
    }


    /**
     * Unlike most string getters, this returns null rather than "" when the "userApp" key was
     * never set.
     */
    public String isUserApp() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String isUserApp = settings.getString("userApp", null);
        return isUserApp;
    }

    /**
     * Passing null to putString acts as a removal, so setUserApp(null) makes isUserApp() return
     * its null default again.
     */
    public void setUserApp(String isUserApp) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("userApp");
        editor.putString("userApp", isUserApp);
        editor.commit();
    }


    /**
     * Returns "" when no user id has been stored, so callers must test for an empty string rather
     * than null.
     */
    public String getUserId() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String userId = settings.getString("userId", "");
        return userId;
    }

    public void setEmailId(String emailId) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("emailId");
        editor.putString("emailId", emailId);
        editor.commit();
    }

    public String getEmailId() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String emailId = settings.getString("emailId", "");
        return emailId;
    }

    /**
     * Stored under "EmpCode", with a capital E, unlike the lower-camel keys used elsewhere;
     * getEmpCode must use the same spelling to read it back.
     */
    public void setEmpCode(String empCode) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("EmpCode");
        editor.putString("EmpCode", empCode);
        editor.commit();
    }

    public String getEmpCode() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String empCode = settings.getString("EmpCode", "");
        return empCode;
    }

    public void setName(String name) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("name");
        editor.putString("name", name);
        editor.commit();
    }

    public String getName() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String name = settings.getString("name", "");
        return name;
    }


    /**
     * Defaults to false, so a fresh install or a call after clear() reports that the database has
     * not been copied.
     */
    public boolean isDBCopied() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        boolean isDBCopied = settings.getBoolean("isDBCopied", false);
        return isDBCopied;
    }

    /**
     * The flag lives under the key "isFCMAppregisteredToserver"; setter and getter must keep this
     * exact spelling to agree.
     */
    public void setFcmRegistrationDone(boolean isAppRegisteredToServer) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("isFCMAppregisteredToserver");
        editor.putBoolean("isFCMAppregisteredToserver", isAppRegisteredToServer);
        editor.commit();
    }

    /**
     * Returns false until setFcmRegistrationDone(true) has been committed, and again after
     * clear().
     */
    public boolean isFcmRegistrationDone() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        boolean isAppRegisteredToServer = settings.getBoolean("isFCMAppregisteredToserver", false);
        return isAppRegisteredToServer;
    }

    /**
     * Boolean flag with the same remove, put and commit sequence as setDBCopied, under its own
     * key.
     */
    public void setDATAWrittenOnDB(boolean isDATAWrittenOnDB) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("isDATAWrittenOnDB");
        editor.putBoolean("isDATAWrittenOnDB", isDATAWrittenOnDB);
        editor.commit();
    }

    public boolean isDATAWrittenOnDB() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        boolean isDATAWrittenOnDB = settings.getBoolean("isDATAWrittenOnDB", false);
        return isDATAWrittenOnDB;
    }

    public void setLocationId(String locationId) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("locationId");
        editor.putString("locationId", locationId);
        editor.commit();
    }

    /**
     * Defaults to the string "0" rather than "", so an unset location reads as id "0".
     */
    public String getLocationId() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String locationId = settings.getString("locationId", "0");
        return locationId;
    }

    public void setLocationImage(String locationImage) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("locationImage");
        editor.putString("locationImage", locationImage);
        editor.commit();
    }

    /**
     * Returns "" when no location image has been stored.
     */
    public String getLocationImage() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String locationImage = settings.getString("locationImage", "");
        return locationImage;
    }

    public void setLocationBGColor(String bgColor) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("locationBGColor");
        editor.putString("locationBGColor", bgColor);
        editor.commit();
    }

    /**
     * Like getLocationId, defaults to "0", so an unset background colour comes back as the text
     * "0", not an empty string.
     */
    public String getLocationBGColor() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String locationBGColor = settings.getString("locationBGColor", "0");
        return locationBGColor;
    }

    /**
     * The visitor* keys from here on hold one visitor's details; each new visitor overwrites the
     * previous values key by key, and any key left unset keeps its old value until clear().
     */
    public void setVisitorName(String visitorName) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorName");
        editor.putString("visitorName", visitorName);
        editor.commit();
    }

    public String getVisitorName() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorName = settings.getString("visitorName", "");
        return visitorName;
    }

    public void setVisitorCompany(String visitorCompany) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorCompany");
        editor.putString("visitorCompany", visitorCompany);
        editor.commit();
    }

    public String getVisitorCompany() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorCompany = settings.getString("visitorCompany", "");
        return visitorCompany;
    }

    public void setVisitorEmail(String visitorEmail) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorEmail");
        editor.putString("visitorEmail", visitorEmail);
        editor.commit();
    }

    public String getVisitorEmail() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorEmail = settings.getString("visitorEmail", "");
        return visitorEmail;
    }

    public void setVisitorNumber(String visitorNumber) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorNumber");
        editor.putString("visitorNumber", visitorNumber);
        editor.commit();
    }

    public String getVisitorNumber() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorNumber = settings.getString("visitorNumber", "");
        return visitorNumber;
    }

    /**
     * Holds an id as text; the display name is kept separately under "personToMeet", so the two
     * can be updated independently.
     */
    public void setPersonToMeetID(String personToMeetID) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("personToMeetID");
        editor.putString("personToMeetID", personToMeetID);
        editor.commit();
    }

    public String getPersonToMeetID() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String personToMeetID = settings.getString("personToMeetID", "");
        return personToMeetID;
    }

    public void setPersonToMeet(String personToMeet) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("personToMeet");
        editor.putString("personToMeet", personToMeet);
        editor.commit();
    }

    public String getPersonToMeet() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String personToMeet = settings.getString("personToMeet", "");
        return personToMeet;
    }


    /**
     * Stored with putInt, so it must always be read back with getInt; reading this key with
     * getString would throw a ClassCastException.
     */
    public void setVisitorPurpose(int visitorPurpose) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorPurpose");
        editor.putInt("visitorPurpose", visitorPurpose);
        editor.commit();
    }

    /**
     * Returns 0 when no purpose has been stored, so 0 cannot be told apart from an explicitly
     * saved 0.
     */
    public int getVisitorPurpose() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        int visitorPurpose = settings.getInt("visitorPurpose", 0);
        return visitorPurpose;
    }


    /**
     * The photo value is kept as a String, so whatever form callers use to represent it must fit
     * in text.
     */
    public void setVisitorPhoto(String visitorPhoto) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorPhoto");
        editor.putString("visitorPhoto", visitorPhoto);
        editor.commit();
    }

    public String getVisitorPhoto() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorPhoto = settings.getString("visitorPhoto", "");
        return visitorPhoto;
    }

    /**
     * The key is spelled "visitorBusinessCardPhoto" even though the method name is spelled
     * differently; the getter below uses the same key.
     */
    public void setVisitorBuisnessCardPhoto(String businessCardPhoto) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorBusinessCardPhoto");
        editor.putString("visitorBusinessCardPhoto", businessCardPhoto);
        editor.commit();
    }

    public String getVisitorBuisnessCardPhoto() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String businessCardPhoto = settings.getString("visitorBusinessCardPhoto", "");
        return businessCardPhoto;
    }


    /**
     * Check-in time is stored as the caller's string, with no parsing or format check here.
     */
    public void setVisitorCheckInTime(String visitorCheckInTime) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorCheckInTime");
        editor.putString("visitorCheckInTime", visitorCheckInTime);
        editor.commit();
    }

    public String getVisitorCheckInTime() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorCheckInTime = settings.getString("visitorCheckInTime", "");
        return visitorCheckInTime;
    }


    public void setCompanyId(String companyId) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("companyId");
        editor.putString("companyId", companyId);
        editor.commit();
    }

    public String getCompanyId() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String companyId = settings.getString("companyId", "");
        return companyId;
    }

    /**
     * Saves the printer address exactly as given; getPrinterIP returns "" if none was saved.
     */
    public void setPrinterIP(String printerIP) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("printerIP");
        editor.putString("printerIP", printerIP);
        editor.commit();
    }

    public String getPrinterIP() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String printerIP = settings.getString("printerIP", "");
        return printerIP;
    }

    /**
     * Stored under the key "TelteNoID", which matches the parameter name as written.
     */
    public void setVisitorTelteNoID(String TelteNoID) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("TelteNoID");
        editor.putString("TelteNoID", TelteNoID);
        editor.commit();
    }

    public String getVisitorTelteNoID() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String TelteNoID = settings.getString("TelteNoID", "");
        return TelteNoID;
    }

    /**
     * The current version is stored under "prevAppVersion", so on a later launch getAppLastVersion
     * returns the version seen on the run that last called this.
     */
    public void setAppLastVersion(int currentAppVersion) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("prevAppVersion");
        editor.putInt("prevAppVersion", currentAppVersion);
        editor.commit();
    }

    /**
     * Defaults to Integer.MIN_VALUE, which is below every int; for example, on a first run with
     * current version 5, the test 5 > MIN_VALUE holds, just as it would for a real older version.
     */
    public int getAppLastVersion() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        int prevAppVersion = settings.getInt("prevAppVersion", Integer.MIN_VALUE);
        return prevAppVersion;
    }


    /**
     * The row id is kept as a string, and "" is returned when none has been saved.
     */
    public void setVisitorRowId(String visitorRowId) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorRowId");
        editor.putString("visitorRowId", visitorRowId);
        editor.commit();
    }

    public String getVisitorRowId() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorRowId = settings.getString("visitorRowId", "");
        return visitorRowId;
    }

    /**
     * Removes every key in the file, including isDBCopied, isDATAWrittenOnDB and the FCM flag, so
     * the getters fall back to their defaults. The local editor shadows the static field, which
     * keeps its previous value.
     */
    public void clear() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Written under "setUpCode"; getSetupCode below reads the same key despite the different
     * capitalisation in its method name.
     */
    public void setSetUpCode(String setUpCode) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("setUpCode");
        editor.putString("setUpCode", setUpCode);
        editor.commit();
    }

    public String getSetupCode() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String setupCode = settings.getString("setUpCode", "");
        return setupCode;
    }

    /**
     * Returns nothing; getVisitorId later yields "" if this was never called or the file was
     * cleared.
     */
    public void setVisitorId(String visitorId) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("visitorId");
        editor.putString("visitorId", visitorId);
        editor.commit();
    }

    public String getVisitorId() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String visitorId = settings.getString("visitorId", "");
        return visitorId;
    }

    /**
     * Paired with getDescId, which reads back this same "desc" key.
     */
    public void setDesc(String desc) {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("desc");
        editor.putString("desc", desc);
        editor.commit();
    }

    /**
     * Returns the stored "desc" text, or "" when unset.
     */
    public String getDescId() {
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        String desc = settings.getString("desc", "");
        return desc;
    }

    /**
     * Unlike the other methods, this one works without a context: it falls back to App.getApp()
     * and stores that context in mContext for later calls on this instance.
     */
    public void saveNotification(String notification) {
        if(mContext == null)
            mContext = App.getApp();
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove("UserNotification");
        editor.putString("UserNotification", notification);
        editor.commit();
    }

    /**
     * Also falls back to App.getApp() when mContext is null, so it can run on an instance built
     * with a null context.
     */
    public String getNotification() {
        if(mContext == null)
            mContext = App.getApp();
        settings = mContext.getSharedPreferences(Shared_Pref, Context.MODE_PRIVATE);
        // Uses a null default so an absent notification can be told apart from an empty one.
        String notification = settings.getString("UserNotification", null);
        if (notification == null) {
            return null;
        }
        // Text equal to "null", compared ignoring case, is treated as no notification; for
        // example, a stored "NULL" returns null, but "" is returned as "".
        if(notification.equalsIgnoreCase("null"))
            return null;
        return notification;
    }
}
