/*
 * Application singleton that turns on crash reporting, opens the database helper and starts
 * LocalService at launch, then serves as a shared helper for screens. It holds the current visitor
 * id, runs ORMLite queries over CheckInTable to select check-ins by sync and check-out state, and
 * converts visit purposes between names, numeric codes and entries of the purpose string array.
 * Call getApp() and getDbHelper() only after onCreate has run, because both return null until
 * then.
 */
package ma;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.bean.RowItem;
import ma.database.CheckInTable;
import ma.database.VizitatorDBHelper;
import ma.myvizitator.R;
import ma.service.LocalService;

public class App extends Application {

    /**
     * Set once in onCreate. Static access through getApp() depends on the framework creating a
     * single Application instance per process.
     */
    private static App app;

    private VizitatorDBHelper dbHelper;

    /**
     * Shared across screens through the getter and setter. It stays null until some caller sets
     * it.
     */
    private String currentVisitor = null;

    /**
     * These four names are the only strings that getPurpose(String) maps to codes 1 to 4, and
     * getPurpose(int) maps those codes back to them.
     */
    public final static String INTERVIEW = "Interview";
    public final static String BUSINESS = "Business";
    public final static String MEETING = "Meeting";
    public final static String OTHER = "Other";

    /**
     * Index 0 holds the height and index 1 holds the width, in pixels, as measured on the
     * activity's default display.
     */
    public int[] getDisplayHeightAndWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return (new int[]{height, width});
    }

    /**
     * The scale is densityDpi / 160. For example, a 320 dpi screen gives 2.0, so 10 dp becomes 20
     * px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * This is the inverse of convertDpToPixel. For example, 20 px on a 320 dpi screen gives 20 /
     * 2.0 = 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // The instance must be stored before getHelper(getApp()) and trackUserAction below,
        // because both go through the static getApp().
        app = this;
        dbHelper = VizitatorDBHelper
                .getHelper(getApp());
        // Any exception while reading the device id or tagging the user is printed and swallowed.
        // As a result, LocalService is still started below.
        try {
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            Crashlytics.setUserIdentifier(deviceId);
            Crashlytics.setUserEmail(deviceId + "@devices.example");
            Crashlytics.setUserName(android.os.Build.MODEL);
            App.getApp().trackUserAction("Vizitator App", "App Launched", "001");
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent = new Intent(getApplicationContext(), LocalService.class);
        startService(intent);

    }


    private void screenEvent(String screenName) {
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // This returns true whenever the system reports any active network entry. It returns false
        // only when there is none.
        return networkInfo != null;
    }

    private void logUser() {
    }

    public static App getApp() {
        return app;
    }

    public VizitatorDBHelper getDbHelper() {
        return dbHelper;
    }


    public String getCurrentVisitor() {
        return currentVisitor;
    }

    public void setCurrentVisitor(String currentVisitor) {
        this.currentVisitor = currentVisitor;
    }


    /**
     * This logs a custom Answers event with the given category and length as attributes.
     */
    public void onKeyMetric(String eventName, String category, long length) {
        Answers.getInstance().logCustom(new CustomEvent(eventName)
                        .putCustomAttribute("Category", category)
                        .putCustomAttribute("Length", length)
        );
    }

    /**
     * The orientation attribute is always sent as Portrait, whatever the real orientation is.
     */
    public void trackUserAction(String screen, String contentType, String contentId) {
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(screen)
                .putContentType(contentType)
                .putContentId(contentId)
                .putCustomAttribute("Screen Orientation", "Portrait")
        );
    }


    /**
     * This selects check-ins that are not yet checked out. A null result means the query threw; an
     * empty list means nothing matched.
     */
    public List<CheckInTable> getCheckInList() {
        List<CheckInTable> resultset = null;
        try {
            final QueryBuilder<CheckInTable, Integer> queryBuilder = App.getApp().getDbHelper().getCheckInTableDao().queryBuilder();
            Where<CheckInTable, Integer> where = queryBuilder.where();
            where.eq("checked_out_status", false);
            where.and();
            // only check-ins already synced with the server
            where.gt("serverId", 0);
            resultset = queryBuilder.query();
        } catch (Exception ex) {
            resultset = null;
        }
        return resultset;

    }


    /**
     * This selects check-ins that are not checked out and that the user actually checked in to.
     * Results are ordered by checkin_time, newest first, and rejected check-ins are then filtered
     * by age. The method returns null if the query throws.
     */
    public List<CheckInTable> getCheckInListForCheckOut() {
        List<CheckInTable> resultset = new ArrayList<CheckInTable>();
        // The cutoff is one hour before now, that is 3,600,000 ms. A rejected check-in made 30
        // minutes ago passes, while one made 2 hours ago is dropped.
        final Date currentTime = new Date(System.currentTimeMillis() - (1 * 60 * 60 * 1000));
        List<CheckInTable> checkInTablesFilter = null;
        try {
            final QueryBuilder<CheckInTable, Integer> queryBuilder = App.getApp().getDbHelper().getCheckInTableDao().queryBuilder();
            Where<CheckInTable, Integer> where = queryBuilder.where();
            where.eq("checked_out_status", false);
            where.and();
            where.eq("userActualCheckedIn", true);
            queryBuilder.orderBy("checkin_time", false);
            checkInTablesFilter = queryBuilder.query();

            for (CheckInTable checkin : checkInTablesFilter) {
                if (checkin != null) {
                    // Check-ins with no approval status, or with any status other than rejected,
                    // are always kept.
                    if (checkin.getApproval_status() != null) {
                        // rejected check-ins are kept only within the last hour
                        if (checkin.getApproval_status().getValue() == CheckInTable.CheckinApprovalStatus.rejected.getValue()) {
                            if (checkin.getCheckin_time().after(currentTime))
                                resultset.add(checkin);
                        } else
                            resultset.add(checkin);
                    } else
                        resultset.add(checkin);
                }
            }
        } catch (Exception ex) {
            resultset = null;
        }
        return resultset;

    }

    /**
     * A serverId of 0 marks a check-in that has not been synced to the server. All such rows are
     * returned, or null if the query throws.
     */
    public List<CheckInTable> getOfflineCheckInList() {
        List<CheckInTable> resultset = null;
        try {
            final QueryBuilder<CheckInTable, Integer> queryBuilder = App.getApp().getDbHelper().getCheckInTableDao().queryBuilder();
            Where<CheckInTable, Integer> where = queryBuilder.where();
            where.eq("serverId", 0);

            resultset = queryBuilder.query();
        } catch (Exception ex) {
            resultset = null;
        }
        return resultset;
    }

    /**
     * This is the same as the method above, but narrowed to the row whose id equals the given
     * value.
     */
    public List<CheckInTable> getOfflineCheckInList(String visitorOfflineId) {
        List<CheckInTable> resultset = null;
        try {

            final QueryBuilder<CheckInTable, Integer> queryBuilder = App.getApp().getDbHelper().getCheckInTableDao().queryBuilder();
            Where<CheckInTable, Integer> where = queryBuilder.where();
            where.eq("serverId", 0);
            where.and();
            where.eq("id", visitorOfflineId);
            resultset = queryBuilder.query();
        } catch (Exception ex) {
            resultset = null;
        }
        return resultset;
    }

    /**
     * A switch on a String throws NullPointerException when value is null. Any unrecognised name
     * falls back to code 1.
     */
    public int getPurpose(String value) {

        switch (value) {
            case INTERVIEW:
                return 1;
            case BUSINESS:
                return 2;
            case MEETING:
                return 3;
            case OTHER:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Any code outside 1 to 4 maps to INTERVIEW, matching the fallback in getPurpose(String).
     */
    public String getPurpose(int value) {
        switch (value) {
            case 1:
                return INTERVIEW;
            case 2:
                return BUSINESS;
            case 3:
                return MEETING;
            case 4:
                return OTHER;
            default:
                return INTERVIEW;
        }
    }

    /**
     * Each entry of R.array.purpose must have the form id-displayName. split[0] becomes the id and
     * split[1] becomes the label. An entry without a hyphen would make split[1] throw.
     */
    public List<RowItem> getPurposeList() {
        List<RowItem> purposeList = new ArrayList<>();

        String[] leaveTypes = getResources().getStringArray(R.array.purpose);

        for (int i = 0; i < leaveTypes.length; i++) {
            String[] split = leaveTypes[i].split("-");
            RowItem rowItem = new RowItem(split[0], split[1]);
            purposeList.add(rowItem);
        }
        return purposeList;
    }

    /**
     * This looks up an entry by its display name, ignoring case, and returns its id part. The
     * first match wins. If nothing matches, it returns an empty string.
     */
    public String getPurposeIdEN(String purpose) {
        String purposeEN = "";

        String[] leaveTypes = getResources().getStringArray(R.array.purpose);

        for (int i = 0; i < leaveTypes.length; i++) {
            String[] split = leaveTypes[i].split("-");

            if (split[1].equalsIgnoreCase(purpose)) {
                purposeEN = split[0];
                break;
            }
        }
        return purposeEN;
    }

    /**
     * This is the reverse of getPurposeIdEN: it matches on the id part, ignoring case, and returns
     * the display name. It returns an empty string if there is no match.
     */
    public String getPurposeDisplayName(String purpose) {
        String purposeEN = "";

        String[] leaveTypes = getResources().getStringArray(R.array.purpose);

        for (int i = 0; i < leaveTypes.length; i++) {
            String[] split = leaveTypes[i].split("-");

            if (split[0].equalsIgnoreCase(purpose)) {
                purposeEN = split[1];
                break;
            }
        }
        return purposeEN;
    }

    /**
     * This builds a RowItem from the array entry at position. For example, with four entries,
     * position 5 is out of range, so the first entry is returned instead.
     */
    public RowItem getPurposeBasedOnPos(int position) {
        String[] leaveTypes = getResources().getStringArray(R.array.purpose);
        RowItem rowItem = null;
        if (position < leaveTypes.length) {
            String[] split = leaveTypes[position].split("-");
            rowItem = new RowItem(split[0], split[1]);
        } else {
            // to check and return the 0th index value
            String[] split = leaveTypes[0].split("-");
            rowItem = new RowItem(split[0], split[1]);
        }
        return rowItem;
    }

}
