/*
 * Drives SettingsActivity under Robolectric through its close and logout buttons and checks what
 * each leaves in SharedPref, the database, the dialogs and the started activities. The printer
 * test needs no device set-up. The logout tests call setUpDevice first so there is data to clear,
 * and two of them add one kiosk check-in so that logout asks to sync first. Those tests pick the
 * recorded SyncService start out with startedSync and run that service by hand, because
 * Robolectric records service starts without running them.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.service.SyncService;
import ma.utils.HttpConnection;
import ma.utils.SharedPref;

/** J13: the printer IP and logout, with a sync offered first when check-ins are pending. */
public class SettingsActivityTest extends KioskTestBase {

    @Test
    public void validPrinterIpIsSavedAndInvalidOneShowsTheError() {
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and their listeners attached before the clicks below.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText ip = activity.findViewById(R.id.input_ip_address);
        SharedPref sharedPref = new SharedPref(activity);

        // 300 lies outside the 0 to 255 range of an IPv4 part, so close is refused: the error goes
        // on the TextInputLayout, the stored IP stays empty and the screen stays open.
        ip.setText("300.1.1.1");
        activity.findViewById(R.id.settings_button_close).performClick();
        TextInputLayout layout = activity.findViewById(R.id.textInputLayoutIPAddress);
        assertEquals(activity.getString(R.string.error_valid_ip_add), String.valueOf(layout.getError()));
        assertEquals("", sharedPref.getPrinterIP());
        assertFalse(activity.isFinishing());

        // The surrounding spaces show the input is trimmed before it is checked and saved; a valid
        // address both saves and finishes the screen.
        ip.setText(" 192.168.1.50 ");
        activity.findViewById(R.id.settings_button_close).performClick();
        assertEquals("192.168.1.50", sharedPref.getPrinterIP());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutWithNothingPendingEmptiesTheDataAndOpensLogin() throws Exception {
        setUpDevice();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // With nothing pending the confirmation is the plain logout question; its message is what
        // tells the two dialogs apart.
        activity.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.want_to_logout), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the data and
        // the next activity are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Logout empties the company table and the stored setup code, then starts
        // LoginScreenActivity and finishes.
        assertEquals(0, App.getApp().getDbHelper().getCompanyTableDao().countOf());
        assertEquals("", new SharedPref(activity).getSetupCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pendingCheckInsAreSyncedBeforeLogout() throws Exception {
        setUpDevice();
        // One unsynced check-in makes logout offer a sync first, so the dialog shows the sync
        // message instead.
        checkInAtKiosk("Ravi Kumar", "9988776655", "Acme", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sync_logout_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The newest dialog after the click is the loader, which stays up while the sync runs.
        final Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        Intent sync = startedSync();
        // The recorded intent is handed to a service built here; startCommand(0, 1) passes no
        // flags and start id 1.
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        // The loader closing marks the end of the sync for the activity; the server and the table
        // are only checked after that.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loader.isShowing();
            }
        });

        assertEquals(1, server.checkins().size());
        assertEquals(0, App.getApp().getDbHelper().getCheckInTableDao().countOf());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBusySyncDoesNotLeaveTheLoaderUp() throws Exception {
        setUpDevice();
        checkInAtKiosk("Ravi Kumar", "9988776655", "Acme", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loader = ShadowDialog.getLatestDialog();

        // a one-visitor sync request is still in flight
        HttpConnection.syncInProgress = true;
        // The flag is static and shared by later tests, so finally resets it even if the start
        // throws.
        try {
            // With a sync already in flight the service does not run this one; the activity must
            // still take the loader down, keep the pending row and stay open instead of logging
            // out.
            Robolectric.buildService(SyncService.class, startedSync()).create().startCommand(0, 1);
        } finally {
            HttpConnection.syncInProgress = false;
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(loader.isShowing());
        assertEquals(1, App.getApp().getDbHelper().getCheckInTableDao().countOf());
        assertFalse(activity.isFinishing());
    }

    /** The last start of SyncService; App starts LocalService too. */
    private static Intent startedSync() {
        // getNextStartedService removes each intent it returns, so the loop empties the queue and
        // keeps the last SyncService start; the assert fails the test if there was none.
        Intent sync = null;
        for (Intent started; (started = shadowOf(App.getApp()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(SyncService.class.getName())) {
                sync = started;
            }
        }
        assertNotNull(sync);
        return sync;
    }
}
