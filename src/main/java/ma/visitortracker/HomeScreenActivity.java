/*
 * Sets up the navigation drawer and nav view, then always puts a new HomeCheckinFlowFragment in
 * sub_container, copying check-in options from the launch intent into its arguments. onCreate runs
 * in order: layout, usage event, drawer toggle, nav view, fragment. Each onResume reloads the
 * brand logo from the first ThemeTable row, and permission results are handed to the held
 * fragment.
 */
package ma.visitortracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ma.App;
import ma.database.ThemeTable;
import ma.myvizitator.activity.NotificationListActivity;
import ma.visitortracker.checkin.fragment.HomeCheckinFlowFragment;
import ma.utils.SharedPref;

/**
 * Hosts HomeCheckinFlowFragment in sub_container and forwards the launch intent's extras to it as
 * fragment arguments.
 */
public class HomeScreenActivity extends NavigationBaseActivity {

    private static final String LOG_TAG = HomeScreenActivity.class.getSimpleName();
    private ImageView abs_back_nav;
    TextView textView;
    /**
     * Set by loadNewCheckin and null before it; the target for forwarded permission results.
     */
    HomeCheckinFlowFragment fragment;
    private SharedPref sharedPref;
    private DrawerLayout drawer;
    public FragmentTransaction fragmentTransaction;

    @Override
    protected void onNotificationReceived(String from) {
        super.onNotificationReceived(from);
    }

    /**
     * Takes a View so it can serve as a click handler; opens the notification list over this
     * screen.
     */
    public void onNotificationEvent(View v) {
        Intent notificationListIntent = new Intent(this, NotificationListActivity.class);
        startActivity(notificationListIntent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_screen_activity);

        sharedPref = new SharedPref(this);
        App.getApp().trackUserAction("Home Screen", "Home Screen Launched", "008");
        abs_back_nav = (ImageView) findViewById(R.id.abs_back_nav);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // No toolbar is passed; syncState aligns the indicator with the drawer's current open or
        // closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        initNavView(R.id.nav_view);

        newUIFlow();
    }

    private void finishActivity() {
        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // get(0) throws on an empty table; that and any loader error are caught, leaving the
            // logo as it was.
            ThemeTable table =  App.getApp().getDbHelper().getThemeTableDao().queryForAll().get(0);
            Picasso.with(getApplicationContext()).load(table.brandLogo).resize(64, 64).centerCrop().into((ImageView)findViewById(R.id.brand_logo));
        } catch(Exception e) {}
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void newUIFlow() {
        FrameLayout subContainer = (FrameLayout) findViewById(R.id.sub_container);
        subContainer.setVisibility(View.VISIBLE);
        // Always true, so the intent extras are always copied into the fragment's arguments.
        loadNewCheckin(true);
    }

    private void loadNewCheckin(boolean loadPreviousInstanceState) {
        // Clears any visitor left from an earlier flow before the new check-in starts.
        App.getApp().setCurrentVisitor(null);
        String jsonData = getIntent().getStringExtra("jsonData");
        // When absent, display_form and both skip flags default to false and capturePhoto to true.
        boolean displayFormPage = getIntent().getBooleanExtra("display_form", false);

        boolean skip_mobile_verification = getIntent().getBooleanExtra("skip_mobile_verification", false);
        boolean skip_revisit_verification = getIntent().getBooleanExtra("skip_revisit_verification", false);
        boolean capturePhoto = getIntent().getBooleanExtra("capturePhoto", true);
        fragment = new HomeCheckinFlowFragment();
        Bundle bundle = new Bundle();
        // When false the fragment gets an empty bundle and its own defaults apply.
        if (loadPreviousInstanceState) {
            bundle.putString("jsonData", jsonData);
            bundle.putBoolean("skip_revisit_verification", skip_revisit_verification);
            bundle.putBoolean("skip_mobile_verification", skip_mobile_verification);
            bundle.putBoolean("capturePhoto", capturePhoto);
            bundle.putBoolean("display_form", displayFormPage);

        }
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever sub_container holds, including a fragment restored after recreation,
        // since onCreate runs this again.
        fragmentTransaction.replace(R.id.sub_container, fragment, "HomeCheckinFlowFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
