package ma.Asyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.database.CheckInTable;
import ma.enums.RecordState;

/** J12: one-visitor sync. */
public class SyncCheckoutTaskTest extends KioskTestBase {

    @Test
    public void photoCheckInAndCheckOutOfThatVisitorReachTheServer() throws Exception {
        setUpDevice();
        CheckInTable other = checkInAtKiosk("Mei Lin", "9000000002", "Globex", false);
        final CheckInTable visitor = checkInByFace("Ravi Kumar", "9000000001");
        // the picture that face recognition took
        assertTrue(new File(App.getApp().getDbHelper().getVisitorPhotoTableDao().queryForId(visitor.id).getVisitor_photo()).isFile());
        checkOutFromList("Ravi Kumar");

        // The task works off the main thread, so its result shows only after await idles the main
        // looper and polls the row.
        new SyncCheckoutTask(App.getApp(), visitor.id).execute();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "true".equals(reload(visitor).getChecked_out_sync_status());
            }
        });
        CheckInTable row = reload(visitor);
        JsonObject stored = server.checkin(row.serverId);
        assertEquals("Ravi Kumar", stored.get("name").getAsString());
        assertTrue(stored.get("checked_out_status").getAsBoolean());
        assertEquals("" + row.getCheckout_time().getTime(), stored.get("checkout_time").getAsString());
        assertTrue(row.getVisitor_photo().startsWith(server.url() + "photos/"));
        assertEquals(row.getVisitor_photo(), stored.get("photo").getAsString());
        assertTrue(App.getApp().getDbHelper().getVisitorPhotoTableDao().queryForId(visitor.id).getPhotoUploadSyncStatus());
        assertEquals(RecordState.IDLE.value(), row.getRecordState());
        assertEquals(1, server.checkins().size());
        // A serverId of 0 means the row was never sent; the other visitor keeping it shows the
        // task sent only the given id.
        assertEquals(0, reload(other).serverId);
        final String sentId = "{\"id\":\"" + row.serverId + "\"}";
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.analytics.toString().contains(sentId);
            }
        });
    }
}
