package ma.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Started by App.onCreate: keeps local check-ins and check-outs going to the server by starting
 * SyncService now and again every SYNC_INTERVAL_MS while the app runs.
 */
public class LocalService extends Service {

    private static final long SYNC_INTERVAL_MS = 5 * 60 * 1000;

    private final Handler handler = new Handler();

    private final Runnable startSync = new Runnable() {
        @Override
        public void run() {
            if (!SyncService.SYNC_SERVICE_ALREADY_STARTED) {
                startService(new Intent(getApplicationContext(), SyncService.class));
            }
            handler.postDelayed(this, SYNC_INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(startSync);
        handler.post(startSync);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(startSync);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
