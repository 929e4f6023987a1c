/*
 * Base activity that listens for broadcasts on one action for as long as it lives. The receiver is
 * registered in onCreate and unregistered in onDestroy. Each broadcast's "message" extra goes to
 * onNotificationReceived, which subclasses override.
 */
package ma.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class BaseNotificationReceiverActivity extends AppCompatActivity {
    /**
     * Senders must use this exact action string, or the receiver never fires.
     */
    public static final String BROADCAST_INTENT_FILTER_NOTIFICATION = "com.example.vizitator.notification.reciever";
    protected BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            // The message is null when the broadcast has no "message" extra.
            onNotificationReceived(message);
        }
    };

    /**
     * Does nothing here; subclasses override it to react.
     */
    protected void onNotificationReceived(String message) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(notificationReceiver, new IntentFilter(BROADCAST_INTENT_FILTER_NOTIFICATION));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver outlives the activity.
        unregisterReceiver(notificationReceiver);
    }
}
