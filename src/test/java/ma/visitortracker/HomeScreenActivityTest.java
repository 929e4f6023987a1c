/*
 * Tests the Home screen: its tiles, its drawer, its notification bell and its logout. The local
 * startHome() prepares the device before building Home. The inherited startHome(null) used by
 * logoutWithACheckInPending does not, so that helper calls setUpDevice itself. The logout tests
 * leave a check-in pending, confirm the dialog, run the sync service that was started, and wait
 * for Home to finish or for the loader to close. The result depends on
 * SyncService.SYNC_SERVICE_ALREADY_STARTED.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.KioskTestBase;
import ma.database.DataProvider;
import ma.myvizitator.activity.NotificationListActivity;
import ma.service.SyncService;
import ma.utils.SharedPref;
import ma.visitortracker.checkin.facereco.FaceRecoginitionActivity;
import ma.visitortracker.checkin.fragment.CheckinFlowFragment;
import ma.visitortracker.sms.otp.fragments.SendOTPFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J4: the home menu of check-in sub-features, its drawer and its bell. */
public class HomeScreenActivityTest extends KioskTestBase {

    /**
     * Callers must not run setUpDevice themselves, since this helper already does so before Home
     * is built.
     */
    private HomeScreenActivity startHome() throws Exception {
        setUpDevice();
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        return controller.get();
    }

    /**
     * Titles are read from the child views laid out now, not from the adapter. Tests therefore
     * assert both counts, and a child's index is used to click it.
     */
    private static List<String> tileTitles(RecyclerView recyclerView) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            titles.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void homeShowsATilePerSubFeatureAndLogoutWipesDataAndReturnsToLogin() throws Exception {
        // the launch puts DataProvider's tables in place
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The launcher is run first with permissions granted, so the tables used by DataProvider
        // exist before a visitor row is inserted below.
        Robolectric.buildActivity(LoginScreenActivity.class).setup();
        HomeScreenActivity home = startHome();

        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recyclerView);
        assertEquals(3, tiles.getAdapter().getItemCount());
        List<String> titles = tileTitles(tiles);
        assertEquals(3, titles.size());
        assertTrue(titles.contains(home.getString(R.string.mobile_verification)));
        assertTrue(titles.contains(home.getString(R.string.face_recoginition)));
        assertTrue(titles.contains(home.getString(R.string.scan_visiting_card)));

        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The drawer header shows the name of the company the device was set up for.
        assertEquals("Harbor Point Offices",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.tvCompany)).getText().toString());

        // insertVisitor returns the new row id, and a positive id shows a visitor row exists that
        // logout must then remove.
        assertTrue(new DataProvider(App.getApp()).insertVisitor("Ravi Menon", "9811122233", "", "", "7",
                "Menon Traders", "", "0", "0") > 0);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Logout only proceeds once the positive button of its confirmation dialog is clicked.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout empties the company, sub-feature and employee tables and the visitor table, and
        // clears the setup code to "".
        assertEquals(0, App.getApp().getDbHelper().getCompanyTableDao().countOf());
        assertEquals(0, App.getApp().getDbHelper().getCheckinSubFeaturesTableDao().countOf());
        assertEquals(0, App.getApp().getDbHelper().getEmployeeTableDao().countOf());
        assertEquals("", new SharedPref(App.getApp()).getSetupCode());
        Cursor visitors = new DataProvider(App.getApp()).mSQLiteDatabase.rawQuery("select * from visitor", null);
        assertEquals(0, visitors.getCount());
        visitors.close();
    }

    /** Taps logout in the drawer of a Home with a pending check-in; the dialog is the latest. */
    private HomeScreenActivity logoutWithACheckInPending() throws Exception {
        setUpDevice();
        // One check-in is left unsynced, so logout must deal with pending records.
        checkInAtKiosk("Ravi Kumar", "9988776655", "Acme", false);
        HomeScreenActivity home = startHome(null);
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        return home;
    }

    /** Runs the SyncService last started (App starts LocalService too). */
    private static void runStartedSync() {
        // If no SyncService was started, an empty Intent is used so that the service can still be
        // built.
        Intent sync = new Intent();
        // Every started service is drained in order, and the last SyncService intent is kept. This
        // skips the LocalService intent that App also starts.
        for (Intent started; (started = shadowOf(App.getApp()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(SyncService.class.getName())) {
                sync = started;
            }
        }
        // The service is created and given one start command with flags 0 and start id 1, as the
        // system would deliver it.
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
    }

    @Test
    public void logoutWithAPendingCheckInSyncsItFirst() throws Exception {
        HomeScreenActivity home = logoutWithACheckInPending();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With a pending check-in, the dialog text is the sync-before-logout message.
        assertEquals(home.getString(R.string.sync_logout_message), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        runStartedSync();
        // Home finishes only after the sync, so the server then holds the one check-in and the
        // local table is empty.
        await(home::isFinishing);

        assertEquals(1, server.checkins().size());
        assertEquals(0, App.getApp().getDbHelper().getCheckInTableDao().countOf());
        assertEquals(LoginScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutDuringASyncKeepsTheDataAndTheLoaderGoesWhenTheSyncEnds() throws Exception {
        // This static flag is set before logout, so Home treats a sync as already running and
        // shows the other message.
        SyncService.SYNC_SERVICE_ALREADY_STARTED = true;
        HomeScreenActivity home = logoutWithACheckInPending();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        Dialog loader = null;
        // The last ProgressDialog among the dialogs shown is kept as the loader.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            loader = shown instanceof ProgressDialog ? shown : loader;
        }
        assertEquals(home.getString(R.string.we_are_already_syncing_your_records), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming during a sync shows the loader instead of logging out.
        assertTrue(loader.isShowing());

        // the sync that was running ends
        runStartedSync();
        final Dialog shownLoader = loader;
        // The loader hides once the running sync ends. Home is not finished and the local row
        // remains, so logout did not go ahead.
        await(() -> !shownLoader.isShowing());
        assertFalse(home.isFinishing());
        assertEquals(1, server.checkins().size());
        assertEquals(1, App.getApp().getDbHelper().getCheckInTableDao().countOf());
    }

    @Test
    public void tilesOpenTheirFlowsAndTheBellOpensTheNotificationList() throws Exception {
        HomeScreenActivity home = startHome();
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recyclerView);
        List<String> titles = tileTitles(tiles);

        // Tiles are found by title, so the test does not assume their order.
        tiles.getChildAt(titles.indexOf(home.getString(R.string.face_recoginition))).performClick();
        assertEquals(FaceRecoginitionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tiles.getChildAt(titles.indexOf(home.getString(R.string.scan_visiting_card))).performClick();
        assertEquals(BuisnessCardScanActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tiles.getChildAt(titles.indexOf(home.getString(R.string.mobile_verification))).performClick();
        // The main looper is idled so the fragment transaction started by the tile is committed
        // before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CheckinFlowFragment flow = (CheckinFlowFragment) home.getSupportFragmentManager().findFragmentByTag("CheckinFlowFragment");
        assertTrue(flow.getChildFragmentManager().findFragmentById(R.id.sub_fragment_container) instanceof SendOTPFragment);

        // The bell's event handler is called directly with null, and it opens the notification
        // list.
        home.onNotificationEvent(null);
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
