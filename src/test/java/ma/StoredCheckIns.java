package ma;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ma.bean.SyncResponse;
import ma.database.CheckInTable;
import ma.utils.HttpConnection;

/**
 * What the kiosk under test cannot make itself: a check-in made at another kiosk of the location,
 * sent to the server as a kiosk's sync sends it.
 */
public final class StoredCheckIns {

    private StoredCheckIns() {
    }

    public static void atAnotherKiosk(String name, String contact, String company) throws Exception {
        CheckInTable elsewhere = new CheckInTable();
        elsewhere.setVisitor_name(name);
        elsewhere.setVisitor_contact(contact);
        elsewhere.setCompany(company);
        elsewhere.setCheckin_time(new Date());
        new HttpConnection<>(false, App.getApp(), new ArrayList<SyncResponse>(), SyncResponse.class, null, "sync_checkin", "11", Collections.singletonList(elsewhere))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(20, TimeUnit.SECONDS);
    }
}
