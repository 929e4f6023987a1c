/*
 * Holds the preference keys that AppSharedPreferences reads and writes, plus visitor and UI-case
 * string constants.
 */
package telteno.Constants;

public class KeysValues {
    /**
     * These employee keys are not final, so any code can reassign them at runtime and change which
     * stored entry later reads and writes use.
     */
    public static String SP_EMPLOYEE_ID = "employeeID";
    public static String SP_EMPLOYEE_CODE = "employeeCode";
    public static String SP_EMPLOYEE_NAME = "employeeName";
    public static String SP_EMPLOYEE_EMAIL_ADDRESS = "employeeEmailAddress";
    public static String SP_EMPLOYEE_PROFILE_PHOTO = "employeeProfilePhoto";
    public static String SP_EMPLOYEE_CONTACT = "employeeContact";
    public static String SP_EMPLOYEE_DESIGNATION = "employeeDesignation";
    public static String SP_EMPLOYEE_DEPARTMENT = "employeeDepartment";

    /**
     * Final keys for location and setup flags; each one is read and written by a matching getter
     * and setter pair in AppSharedPreferences.
     */
    public  static final String SP_IS_DATA_WRITTEN_ON_DB = "isDATAWrittenOnDB";
    public  static final String SP_IS_DBCOPIED = "isDBCopied";
    public  static final String SP_LOCATION_IMAGE = "locationImage";
    public  static final String SP_LOCATION_BG_COLOR = "locationBGColor";
    public  static final String SP_COMPANY_LOCATION_ID = "locationId";
    public static final String SP_SHOW_ATTENDANCE_PAGE = "showAttendancePage";

    /**
     * Each visitor key holds the same string as the matching employee key above, so both names
     * address one stored entry. For example, SP_VISITOR_COMPANY_NAME equals SP_EMPLOYEE_CODE, and
     * SP_VISITOR_PURPOSE equals SP_EMPLOYEE_DESIGNATION.
     */
    public static String SP_VISITOR_ID = "employeeID";
    public static String SP_VISITOR_COMPANY_NAME = "employeeCode";
    public static String SP_VISITOR_NAME = "employeeName";
    public static String SP_VISITOR_EMAIL_ADDRESS = "employeeEmailAddress";
    public static String SP_VISITOR_PROFILE_PHOTO = "employeeProfilePhoto";
    public static String SP_VISITOR_CONTACT = "employeeContact";
    public static String SP_VISITOR_PURPOSE = "employeeDesignation";
    public static String SP_VISITOR_PERSON_TO_MEET = "employeeDepartment";

    public static final String BUNDLE_UI_CASE_CAPTURE_PHOTO = "capturePhoto";
    public static final String BUNDLE_UI_CASE_DISPLAY_FORM = "display_form";
    public static final String BUNDLE_UI_CASE_SKIP_CHECKIN_REVISIT = "skip_revisit_verification";
    public static final String BUNDLE_UI_CASE_SKIP_MOBILE_VERIFICATION_CHECKIN = "skip_mobile_verification";

}
