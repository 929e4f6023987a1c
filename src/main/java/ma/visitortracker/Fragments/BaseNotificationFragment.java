/*
 * Ties a broadcast receiver to the fragment's lifecycle: registered in onCreate, unregistered in
 * onDestroy, with each broadcast forwarded to the overridable updateUI hook.
 */
package ma.visitortracker.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import ma.fcm.BaseNotificationReceiverActivity;

/**
 * A fragment that hears the app's notification broadcast while it exists and hands its "message"
 * extra to updateUI.
 */
public class BaseNotificationFragment extends Fragment {

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent.getStringExtra("message"));
        }
    };

    /**
     * Does nothing here; subclasses override it. The message is null when the broadcast carries no
     * "message" extra.
     */
    protected void updateUI(String message) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().registerReceiver(notificationReceiver, new IntentFilter(BaseNotificationReceiverActivity.BROADCAST_INTENT_FILTER_NOTIFICATION));
    }

    @Override
    public void onDestroy() {
        // Unregisters the same final receiver instance that onCreate registered; an instance that
        // was never registered would make the platform throw.
        getContext().unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }
}
