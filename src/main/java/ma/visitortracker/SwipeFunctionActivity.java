/*
 * Hosts a ViewPager whose pages come from the company feature rows stored in the database. Each
 * onCreate rebuilds the static list and maps CHECKIN, CHECKOUT and TELTENO rows to their
 * fragments, skipping any other row. Launch extras are passed on only to the check-in fragment.
 * The optional "index" extra picks the starting page. Back presses first close the drawer, then
 * pop the current page's child fragment stack, and only then leave the activity.
 */
package ma.visitortracker;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.adapter.SwipePagerAdapter;
import ma.bean.FeatureIndexViewpager;
import ma.database.CompanyFeaturesTable;
import ma.enums.Features;
import ma.fcm.BaseNotificationReceiverActivity;
import ma.visitortracker.Fragments.CheckOutFragment;
import ma.visitortracker.Fragments.TelteNoFragment;
import ma.visitortracker.checkin.fragment.CheckinFlowFragment;

public class SwipeFunctionActivity extends BaseNotificationReceiverActivity implements NavigationView
        .OnNavigationItemSelectedListener {

    public ViewPager viewPager;
    public DrawerLayout drawer;
    /**
     * Static, so it is shared across instances and outlives the activity. onCreate clears and
     * refills it, so a new instance replaces the pages of an earlier one.
     */
    public static List<FeatureIndexViewpager> FEATURES_FRAGMENT_LIST = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_function);
        // Clears the app-wide current visitor so that each new entry into this screen starts
        // without a selected visitor.
        App.getApp().setCurrentVisitor(null);

        String jsonData = getIntent().getStringExtra("jsonData");
        boolean skip_mobile_verification = getIntent().getBooleanExtra("skip_mobile_verification", false);
        boolean skip_revisit_verification = getIntent().getBooleanExtra("skip_revisit_verification", false);
        // Defaults to true when the extra is absent, unlike the two skip flags, which default to
        // false.
        boolean capturePhoto = getIntent().getBooleanExtra("capturePhoto", true);
        /*prepare Fragments according to features in database*/
        try {
            if (FEATURES_FRAGMENT_LIST == null) {
                FEATURES_FRAGMENT_LIST = new ArrayList<>();
            } else {
                FEATURES_FRAGMENT_LIST.clear();
            }
             List<CompanyFeaturesTable> companyFeaturesTable = App.getApp().getDbHelper().getCompanyFeaturesTableDao().queryForAll();
            for (CompanyFeaturesTable featureObject : companyFeaturesTable) {
                FeatureIndexViewpager featureIndexViewpagerObject = new FeatureIndexViewpager();
                Fragment fragment = null;
                String featureName = "";
                // The index is taken from the list size before the row is classified. Only added
                // rows keep it, so indices stay contiguous. For example, rows CHECKIN, unknown,
                // CHECKOUT get indices 0 and 1, because the unknown row is dropped without using
                // up a slot.
                featureIndexViewpagerObject.setIndex(FEATURES_FRAGMENT_LIST.size());
                if (featureObject.getFeatures() != null && featureObject.getFeatures().
                        equalsIgnoreCase(Features.CHECKIN.value())) {
                    featureName = Features.CHECKIN.value();
                    fragment = new CheckinFlowFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonData", jsonData);
                    bundle.putBoolean("skip_revisit_verification", skip_revisit_verification);
                    bundle.putBoolean("skip_mobile_verification", skip_mobile_verification);
                    bundle.putBoolean("capturePhoto", capturePhoto);
                    fragment.setArguments(bundle);
                } else if (featureObject.getFeatures() != null && featureObject.getFeatures().
                        equalsIgnoreCase(Features.CHECKOUT.value())) {
                    featureName = Features.CHECKOUT.value();
                    fragment = new CheckOutFragment();
                } else if (featureObject.getFeatures() != null && featureObject.getFeatures().
                        equalsIgnoreCase(Features.TELTENO.value())) {
                    featureName = Features.TELTENO.value();
                    fragment = new TelteNoFragment();
                }
                if (fragment != null && !featureName.equalsIgnoreCase("")) {
                    featureIndexViewpagerObject.setFeatureName(featureName);
                    featureIndexViewpagerObject.setFragment(fragment);
                    FEATURES_FRAGMENT_LIST.add(featureIndexViewpagerObject);
                }
            }

        } catch (Exception e) {
            // On failure the list keeps the entries added so far, and the pager is still built
            // from them.
            Log.e("SwipeFunctionActivity", "Company features not loaded", e);
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new SwipePagerAdapter(getSupportFragmentManager(), FEATURES_FRAGMENT_LIST));
        if (getIntent().hasExtra("index")) {
            // An index beyond the last page is handled by ViewPager, which limits it to the valid
            // range.
            viewPager.setCurrentItem(getIntent().getExtras().getInt("index"));
        }
        /*ViewPager Listener*/
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Locking the drawer closed stops users from swiping it open. The toggle above has no
        // toolbar to open it either.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {//if sidebar is open, then close.
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (!FEATURES_FRAGMENT_LIST.isEmpty() && viewPager != null) {//features available
                    int currentItem = viewPager.getCurrentItem();
                    // Guards against a current item that falls outside the rebuilt static list.
                    if (currentItem <= FEATURES_FRAGMENT_LIST.size() - 1) {
                        SwipePagerAdapter adapter = (SwipePagerAdapter) viewPager.getAdapter();
                        if (adapter != null) {
                            Fragment item = adapter.getItem(currentItem);
                            if (item != null) {
                                int backStackEntryCount = item.getChildFragmentManager().getBackStackEntryCount();
                                if (backStackEntryCount > 0) {
                                    // The top back stack entry's name is used as the tag to look
                                    // up the fragment. This works only if child transactions were
                                    // added with the same string as both tag and back stack name.
                                    String findTag = item.getChildFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
                                    Fragment runtimeFragment = item.getChildFragmentManager().findFragmentByTag(findTag);
                                    FragmentTransaction trans = item.getChildFragmentManager().beginTransaction();
                                    trans.remove(runtimeFragment);
                                    trans.commit();
                                    item.getChildFragmentManager().popBackStack();
                                    // Returning here consumes the back press, so the activity
                                    // stays open while the child stack still has entries.
                                    return;
                                }
                            }
                        }
                    }
                }
                super.onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the child stack lookup falls back to normal back behaviour.
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returns true so the tapped item is shown as selected. Selecting an item only closes the
        // drawer.
        return true;
    }


}
