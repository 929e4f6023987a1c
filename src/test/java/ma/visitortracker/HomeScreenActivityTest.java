package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

    private HomeScreenActivity startHome() throws Exception {
        setUpDevice();
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        return controller.get();
    }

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
        assertEquals("Harbor Point Offices",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.tvCompany)).getText().toString());

        assertTrue(new DataProvider(App.getApp()).insertVisitor("Ravi Menon", "9811122233", "", "", "7",
                "Menon Traders", "", "0", "0") > 0);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(0, App.getApp().getDbHelper().getCompanyTableDao().countOf());
        assertEquals(0, App.getApp().getDbHelper().getCheckinSubFeaturesTableDao().countOf());
        assertEquals(0, App.getApp().getDbHelper().getEmployeeTableDao().countOf());
        assertEquals("", new SharedPref(App.getApp()).getSetupCode());
        Cursor visitors = new DataProvider(App.getApp()).mSQLiteDatabase.rawQuery("select * from visitor", null);
        assertEquals(0, visitors.getCount());
        visitors.close();
    }

    @Test
    public void tilesOpenTheirFlowsAndTheBellOpensTheNotificationList() throws Exception {
        HomeScreenActivity home = startHome();
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recyclerView);
        List<String> titles = tileTitles(tiles);

        tiles.getChildAt(titles.indexOf(home.getString(R.string.face_recoginition))).performClick();
        assertEquals(FaceRecoginitionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tiles.getChildAt(titles.indexOf(home.getString(R.string.scan_visiting_card))).performClick();
        assertEquals(BuisnessCardScanActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tiles.getChildAt(titles.indexOf(home.getString(R.string.mobile_verification))).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CheckinFlowFragment flow = (CheckinFlowFragment) home.getSupportFragmentManager().findFragmentByTag("CheckinFlowFragment");
        assertTrue(flow.getChildFragmentManager().findFragmentById(R.id.sub_fragment_container) instanceof SendOTPFragment);

        home.onNotificationEvent(null);
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
