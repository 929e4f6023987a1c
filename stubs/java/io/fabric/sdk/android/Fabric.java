// Stand-in for the Fabric SDK entry point: starting the kits only logs; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static final String TAG = "Fabric";

    public static void with(Context context, Crashlytics... kits) {
        Log.i(TAG, "started with " + kits.length + " kit(s) for " + context.getPackageName());
    }
}
