/*
 * Broadcast receiver whose onReceive accepts any delivered intent and takes no action.
 */
package ma.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
