package ma.Asyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.StoredCheckIns;
import ma.database.CheckInTable;
import ma.database.VisitorPhoto;
import ma.enums.RecordState;

/** J12: one-visitor sync. */
public class SyncCheckoutTaskTest extends KioskTestBase {

    @Test
    public void photoCheckInAndCheckOutOfThatVisitorReachTheServer() throws Exception {
        setUpDevice();
        CheckInTable other = StoredCheckIns.checkedIn("Mei Lin", "9000000002", "Globex");
        final CheckInTable visitor = StoredCheckIns.checkedIn("Ravi Kumar", "9000000001", "Acme");
        File picture = new File(App.getApp().getCacheDir(), "ravi.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9, (byte) 0xFF, (byte) 0xD9});
        out.close();
        VisitorPhoto photo = new VisitorPhoto();
        photo.setId(visitor.id);
        photo.setVisitor_id("" + visitor.id);
        photo.setVisitor_photo(picture.getPath());
        photo.setHasPictureTaken(true);
        App.getApp().getDbHelper().getVisitorPhotoTableDao().createOrUpdate(photo);
        StoredCheckIns.checkOut(visitor);

        new SyncCheckoutTask(App.getApp(), visitor.id).execute();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "true".equals(StoredCheckIns.reload(visitor).getChecked_out_sync_status());
            }
        });
        CheckInTable row = StoredCheckIns.reload(visitor);
        JsonObject stored = server.checkin(row.serverId);
        assertEquals("Ravi Kumar", stored.get("name").getAsString());
        assertTrue(stored.get("checked_out_status").getAsBoolean());
        assertEquals("" + row.getCheckout_time().getTime(), stored.get("checkout_time").getAsString());
        assertTrue(row.getVisitor_photo().startsWith(server.url() + "photos/"));
        assertEquals(row.getVisitor_photo(), stored.get("photo").getAsString());
        assertEquals(RecordState.IDLE.value(), row.getRecordState());
        assertEquals(1, server.checkins().size());
        assertEquals(0, StoredCheckIns.reload(other).serverId);
        final String sentId = "{\"id\":\"" + row.serverId + "\"}";
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.analytics.toString().contains(sentId);
            }
        });
    }
}
