/*
 * Drives the background sync end to end against the test server. Each test sets up the device,
 * records check-ins locally, and starts SyncService, either through LocalService or with an
 * explicit intent. It then compares the local rows with what the server stored. runSync builds the
 * service as Android would and reads the first broadcast added after its own start, so each call
 * checks only the result of its own run. The second test sets the static
 * HttpConnection.syncInProgress flag and stops the server to force the busy and failure messages.
 */
package ma.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.database.CheckInTable;
import ma.enums.RecordState;
import ma.utils.HttpConnection;

/** J11: background sync. */
public class SyncServiceTest extends KioskTestBase {

    @Test
    public void localServiceStartsTheSyncThatSendsCheckInsPhotosAndCheckOuts() throws Exception {
        setUpDevice();
        CheckInTable photographed = checkInByFace("Ravi Kumar", "9000000001");
        CheckInTable leaving = checkInAtKiosk("Mei Lin", "9000000002", "Globex", true);

        // LocalService is started, not SyncService itself; startedSync then has to find the
        // SyncService intent that LocalService queued, which shows the hand-off happened.
        Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        runSync(startedSync(), "syncJob_done_successfully");

        photographed = reload(photographed);
        JsonObject sent = server.checkin(photographed.serverId);
        assertEquals("Ravi Kumar", sent.get("name").getAsString());
        // The local photo path must have been replaced by a URL under the server's photos/ path,
        // and that same URL is what the server received with the check-in.
        assertTrue(photographed.getVisitor_photo().startsWith(server.url() + "photos/"));
        assertEquals(photographed.getVisitor_photo(), sent.get("photo").getAsString());
        assertTrue(App.getApp().getDbHelper().getVisitorPhotoTableDao().queryForId(photographed.id).getPhotoUploadSyncStatus());
        assertEquals("Mei Lin", server.checkin(reload(leaving).serverId).get("name").getAsString());
        // After a successful run the row goes back to IDLE rather than staying in an in-progress
        // state.
        assertEquals(RecordState.IDLE.value(), photographed.getRecordState());
        // The analytics traffic is checked as raw text, so the id has to appear in exactly this
        // form, quoted as a JSON string.
        final String sentId = "{\"id\":\"" + photographed.serverId + "\"}";
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.analytics.toString().contains(sentId);
            }
        });

        checkOutFromList("Mei Lin");
        // A second, explicit sync run is needed because the checkout was recorded after the first
        // run had finished.
        runSync(new Intent(App.getApp(), SyncService.class), "syncJob_done_successfully");
        leaving = reload(leaving);
        JsonObject checkedOut = server.checkin(leaving.serverId);
        assertTrue(checkedOut.get("checked_out_status").getAsBoolean());
        // The checkout time travels as epoch milliseconds written as a string, so a Date of
        // 1700000360000 ms must arrive as "1700000360000".
        assertEquals("" + leaving.getCheckout_time().getTime(), checkedOut.get("checkout_time").getAsString());
        assertEquals("true", leaving.getChecked_out_sync_status());
    }

    @Test
    public void failedOrBusySyncLeavesTheRowsIdleAndSaysSo() throws Exception {
        setUpDevice();
        final CheckInTable pending = checkInAtKiosk("Ravi Kumar", "9000000001", "Acme", false);

        // While the static flag is set, the service must refuse to run and report
        // other_http_call_in_progress. The finally block resets the flag even if the assertion
        // fails, because every later test shares it.
        HttpConnection.syncInProgress = true;
        try {
            runSync(new Intent(App.getApp(), SyncService.class), "other_http_call_in_progress");
        } finally {
            HttpConnection.syncInProgress = false;
        }
        server.stop();
        Intent logout = new Intent(App.getApp(), SyncService.class);
        // The message extra asks for a logout sync; with the server stopped, its result must be
        // the logout failure message instead.
        logout.putExtra("message", "logout_syncJob_done_successfully");
        runSync(logout, "logout_syncJob_fail");

        CheckInTable row = reload(pending);
        // A serverId of 0 shows the check-in never reached the server, and IDLE shows that the
        // failed runs did not leave the row stuck mid-send.
        assertEquals(0, row.serverId);
        assertEquals(RecordState.IDLE.value(), row.getRecordState());
    }

    private static Intent startedSync() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper lets LocalService's queued work run, so its start of SyncService
        // is recorded before the started services are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Started intents are consumed in order and other services are skipped; the first
        // SyncService intent found is the one returned.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(SyncService.class.getName())) {
                return started;
            }
        }
        throw new AssertionError("SyncService was not started");
    }

    /** Runs the service as Android would start it and waits for its result broadcast. */
    private static void runSync(Intent intent, String expected) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The broadcast count is taken before the start, so index before is this run's first
        // broadcast even when earlier runs left broadcasts in the list.
        final int before = shadowOf(app).getBroadcastIntents().size();
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).getBroadcastIntents().size() > before;
            }
        });
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent result = broadcasts.get(before);
        assertEquals(SyncService.BROADCAST_INTENT_FILTER_SYNC, result.getAction());
        assertEquals(expected, result.getStringExtra("message"));
    }
}
