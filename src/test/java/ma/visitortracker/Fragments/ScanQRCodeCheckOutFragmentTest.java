/*
 * Tests check-out by QR code, with the scanned text being a check-in row id. The check-out
 * activity is built, the scanner page is taken from its pager, and decoded Results are passed to
 * handleResult directly. An unknown id is scanned first, and the test waits for its background
 * work before checking that nothing happened. Then a real id is scanned, and the test waits until
 * the row's check-out has synced before checking the done screen and the server's record.
 */
package ma.visitortracker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import ma.KioskTestBase;
import ma.database.CheckInTable;
import ma.visitortracker.CheckOutActivity;
import ma.visitortracker.CheckOutDoneActivity;
import ma.visitortracker.R;

/** J10: check-out by QR code (the scanner needs a camera, so its result is handed in). */
public class ScanQRCodeCheckOutFragmentTest extends KioskTestBase {

    @Test
    public void scannedRowIdChecksThatVisitorOutAndAnUnknownIdNobody() throws Exception {
        setUpDevice();
        // There are two check-ins, so the test can show that a scan checks out only the row whose
        // id was scanned.
        final CheckInTable visitor = checkInAtKiosk("Ravi Kumar", "9000000001", "Acme", true);
        CheckInTable other = checkInAtKiosk("Mei Lin", "9000000002", "Globex", false);
        CheckOutActivity activity = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        CheckOutFragment pages = (CheckOutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.check_out_container);
        // The scanner is the pager's first page, found through the check-out fragment's adapter.
        ScanQRCodeCheckOutFragment scanner = (ScanQRCodeCheckOutFragment) pages.adapter.getItem(0);
        // Activities started while the screen was built are cleared, so later checks see only what
        // the scans start.
        shadowOf(activity).clearNextStartedActivities();

        // An id 100 above the other row's is scanned. With other.id 2, for example, the text is
        // "102".
        scanner.handleResult(new Result("" + (other.id + 100), null, null, BarcodeFormat.QR_CODE));
        // An empty task queued on AsyncTask's serial executor runs only after tasks queued before
        // it. get therefore returns once the scan's background work has finished, and throws a
        // TimeoutException after 20 seconds.
        FutureTask<Void> afterScan = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterScan);
        afterScan.get(20, TimeUnit.SECONDS);
        // Idling the main looper runs any results the background work posted back, before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The unknown id starts no screen, shows no success toast and leaves both rows checked in.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("Checkout Successful"));
        assertFalse(reload(visitor).checked_out_status);
        assertFalse(reload(other).checked_out_status);

        scanner.handleResult(new Result("" + visitor.id, null, null, BarcodeFormat.QR_CODE));
        // The test polls until the scanned row's check-out sync status reads the text "true",
        // which means the check-out has reached the server.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "true".equals(reload(visitor).getChecked_out_sync_status());
            }
        });
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckOutDoneActivity.class.getName(), done.getComponent().getClassName());
        // The extra key is spelled "visitoName", and the done screen receives the visitor's name
        // and row id.
        assertEquals("Ravi Kumar", done.getStringExtra("visitoName"));
        assertEquals(visitor.id, done.getIntExtra("id", -1));
        // The server's copy is looked up by the row's server id and must also be checked out.
        JsonObject stored = server.checkin(reload(visitor).serverId);
        assertTrue(stored.get("checked_out_status").getAsBoolean());
        // The row that was not scanned stays checked in.
        assertFalse(reload(other).checked_out_status);
    }
}
