/*
 * Holds app-wide constants for service endpoints, sync result labels, the database file name and a
 * source tag, plus a connectivity check. The check asks the system ConnectivityManager for every
 * network it knows and reports whether any one of them is connected.
 */
package ma.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class AppConstants {

    public static final String DEFAULT_VISITOR_URL = "https://storage.example/people.jpg";
    /**
     * Unlike the label constants, the endpoint and database name fields are not final, so other
     * code can reassign them.
     */
    public static String QA_WEB_SERVICE_URL = "https://qa-api.example/_ah/api/";
    public static String WEB_SERVICE_URL = "https://api.example/_ah/api/";
    public static final String SYNC_DONE = "syncJob_done_successfully";
    public static final String SYNC_FAIL = "syncJob_fail";
    public static final String LOGOUT_SYNC_DONE = "logout_syncJob_done_successfully";
    public static final String LOGOUT_SYNC_FAIL = "logout_syncJob_fail";
    public static String DB_NAME = "visitor_db.db";
    public static final String HTTP_SYNC_IN_PROGRESS = "other_http_call_in_progress";
    public static final  String SOURCE = "Android";
    /**
     * Returns true at the first network whose state is CONNECTED, after logging each state it
     * checks. Returns false if the service or its list is null, or if no network is connected.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    Log.i("Class", info[i].getState().toString());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
