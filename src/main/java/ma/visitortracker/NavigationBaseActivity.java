/*
 * Serves as the base for screens with a navigation drawer, where logout is the only item this
 * class handles. A subclass calls initNavView once its layout is set; this binds the
 * NavigationView, makes this class the item listener and fills the header from the first theme and
 * company rows. Choosing logout shows one of three dialogs, depending on whether check-ins wait
 * for sync and whether SyncService is already running. A logout either clears data at once or
 * first starts a sync under a blocking loader, whose receiver calls clearDataAndLogout when the
 * matching broadcast arrives.
 */
package ma.visitortracker;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.database.CheckInTable;
import ma.database.CompanyTable;
import ma.database.DataProvider;
import ma.database.ThemeTable;
import ma.service.SyncService;
import ma.fcm.BaseNotificationReceiverActivity;
import ma.utils.AppConstants;
import ma.utils.SharedPref;
import ma.utils.Utils;

public abstract class NavigationBaseActivity extends BaseNotificationReceiverActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView navigationView;
    /**
     * Holds the pending check-ins read at the last logout tap; a non-empty list means a sync is
     * offered before logging out.
     */
    private List<CheckInTable> checkInListForSync;
    /**
     * Request code matched in onRequestPermissionsResult to open the card scan screen.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1233;
    /**
     * Loader shown during a sync; while it is showing, syncDone is registered, and onDestroy
     * relies on this.
     */
    private ProgressDialog pd;
    private SharedPref sharedPref;
    private ImageView ivCompanyLogo;
    private TextView tvCompany;

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Created lazily because nothing else in this class assigns it; clearDataAndLogout uses
        // it, so a logout started from the drawer gets it here.
        if (sharedPref == null) {
            sharedPref = new SharedPref(App.getApp());
        }
        if (id == R.id.nav_logout) {
            checkInListForSync = App.getApp().getDbHelper().getCheckinForSync();
            // A null or empty list means there is nothing to sync, so the plain confirmation with
            // action 0 is shown.
            if (checkInListForSync != null && !checkInListForSync.isEmpty()) {
                // With a sync already running, a loader appears and OK (action 1) only closes the
                // dialog. The loader's receiver logs out only if that sync's broadcast carries
                // LOGOUT_SYNC_DONE.
                if (SyncService.SYNC_SERVICE_ALREADY_STARTED) {
                    displayLoaderForSync(getString(R.string.we_are_syncing_your_records));
                    final String title = getString(R.string.sync_in_progress);
                    final String message = getString(R.string.we_are_already_syncing_your_records);
                    final String positiveText = getString(R.string.okay);
                    showLogoutAlert(title, message, positiveText, null, null,
                            1,
                            0,
                            0);
                } else {
                    final String title = getString(R.string.syn_logout);
                    final String message = getString(R.string.sync_logout_message);
                    final String positiveText = getString(R.string.yes);
                    final String negativeText = getString(R.string.no);
                    showLogoutAlert(title, message, positiveText, negativeText, null,
                            2,
                            0,
                            0);
                }
            } else {
                final String title = getString(R.string.logout);
                final String message = getString(R.string.want_to_logout);
                final String positiveText = getString(R.string.yes);
                final String negativeText = getString(R.string.no);
                showLogoutAlert(title, message, positiveText, negativeText, null,
                        0,
                        0,
                        0);
            }
        }

        // Closes the drawer for every item, logout or not, and returns true so the item shows as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void dispatchTakePictureIntent() {
        Intent intent =new Intent(NavigationBaseActivity.this,BuisnessCardScanActivity.class);
        startActivity(intent);
    }

    /**
     * Looks the view up by id; a missing id yields null, and the overload below then throws.
     */
    protected void initNavView(int nav_view) {
        NavigationView navigationView = (NavigationView) findViewById(nav_view);
        initNavView(navigationView);
    }



    protected void initNavView(NavigationView navigationView) {
        if (null == navigationView) {
            throw new NullPointerException("NavigationView Can not be null");
        }
        this.navigationView = navigationView;
        navigationView.setNavigationItemSelectedListener(this);
        // If the theme or company table is empty, get(0) throws IndexOutOfBoundsException; the
        // catch swallows it and the header keeps its layout defaults.
        try {
            ivCompanyLogo = ((ImageView) (getNavigationView().getHeaderView(0).findViewById(R.id.ivCompanyLogo)));
            tvCompany=((TextView) (getNavigationView().getHeaderView(0).findViewById(R.id.tvCompany)));

            ThemeTable themeTable;
            themeTable = App.getApp().getDbHelper().getThemeTableDao().queryForAll().get(0);
            CompanyTable companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
            // The logo is scaled to fit within 72 by 72 pixels, keeping its aspect ratio.
            Picasso.with(getApplicationContext()).load(themeTable.brandLogo).resize(72, 72).centerInside().into(ivCompanyLogo);
            tvCompany.setText(""+companyTable.companyName);

        } catch (Exception ex) {

        }
    }


    /**
     * Shows the dialog with the texts given; a null negative text leaves out that button. The
     * positive action is 0 to clear data and log out, 1 to only close the dialog (the loader stays
     * until the running sync ends), and 2 to sync the pending check-ins and then log out.
     */
    private void showLogoutAlert(String title, String message, String positiveText, String negativeText, String neutralText, final int actionPositive, int actionNegative, int actionNeutral) {
        // A null title or message throws before any dialog is built.
        if (null == title || null == message) {
            throw new NullPointerException("Make sure title and message should not empty.");
        }
        new MaterialDialog.Builder(this).title(title).theme(Theme.LIGHT)
                .content(message)
                .negativeText(negativeText)
                .negativeColor(Color.RED)
                .positiveColor(getResources().getColor(R.color.colorPrimaryDark))
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        switch (actionPositive) {
                            case 0:
                                clearDataAndLogout();
                                break;
                            case 2:
                                // The loader is shown first because showing it registers syncDone,
                                // so the receiver is in place before the service can broadcast its
                                // end.
                                displayLoaderForSync(getString(R.string.we_are_syncing_your_records));
                                Intent syncServiceIntent = new Intent(getApplicationContext(), SyncService.class);
                                // syncDone compares the broadcast's message extra with this value
                                // to decide whether to log out.
                                syncServiceIntent.putExtra("message", AppConstants.LOGOUT_SYNC_DONE);
                                startService(syncServiceIntent);
                                break;
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).show();
    }

    public void clearDataAndLogout() {
        // Each wipe has its own try, so a failure in the first still lets the second run; failures
        // are only logged.
        try {
            App.getApp().getDbHelper().deleteAllData();
            sharedPref.setDBCopied(false);
            sharedPref.setDATAWrittenOnDB(false);
            sharedPref.clear();
        } catch (Exception ex) {
            Log.e("NOT DELETED","ORMLITE");
        }
        try {
            DataProvider mDbHelper = new DataProvider(getApplicationContext());
            SQLiteDatabase sqLiteDatabase = mDbHelper.mSQLiteDatabase;
            List<String> tables = new ArrayList<>();

            // Each sqlite_master row of type table has its name in column 1, so this collects
            // every table name.
            Cursor cursor = sqLiteDatabase
                    .rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String tableName = cursor.getString(1);
                // android_metadata and sqlite_sequence are Android and SQLite bookkeeping tables
                // and keep their rows.
                if (!tableName.equals("android_metadata") &&
                        !tableName.equals("sqlite_sequence"))
                    tables.add(tableName);
                cursor.moveToNext();
            }
            cursor.close();
            for (String tableName : tables) {

                // DELETE empties the rows but keeps each table, so the schema stays in place.
                sqLiteDatabase.execSQL("DELETE FROM " + tableName);
            }
        } catch (Exception ex) {
        Log.e("NOT DELETED","TRADITIONAL");
        }
        // Set again outside the try blocks, so the flag is false even when the first try failed
        // early; the login screen's fast path then fails.
        sharedPref.setDBCopied(false);
        Intent intent = new Intent();
        intent.setAction("com.package.ACTION_LOGOUT");
        sendBroadcast(intent);
        Intent i = new Intent(getApplicationContext(), LoginScreenActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so back cannot
        // return to a logged-in screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Creates a new dialog only when none is showing. It is not cancelable, so the user cannot
     * dismiss it; the sync's broadcast hides it.
     */
    private void displayLoaderForSync(String message) {
        if (pd == null || !pd.isShowing()) {
            pd = new ProgressDialog(this);
            pd.setMessage(message + "");
            pd.setCancelable(false);
            pd.show();
            // Registered only together with a new dialog, so one registration matches one showing
            // loader.
            Utils.registerAppReceiver(this, syncDone, new IntentFilter(SyncService.BROADCAST_INTENT_FILTER_SYNC));
        }
    }

    /** Hides the loader when the sync ends, and logs out when it was the logout's sync and it succeeded. */
    private final BroadcastReceiver syncDone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means each registration handles a single broadcast.
            unregisterReceiver(this);
            hideLoader();
            if (AppConstants.LOGOUT_SYNC_DONE.equalsIgnoreCase(intent.getStringExtra("message"))) {
                clearDataAndLogout();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A showing loader means syncDone is still registered; once the loader is hidden, the
        // receiver has already removed itself.
        if (pd != null && pd.isShowing()) {
            unregisterReceiver(syncDone);
            pd.dismiss();
        }
        super.onDestroy();
    }

    private void hideLoader() {
        if (pd != null)
            pd.dismiss();
    }

    /**
     * Returns the view bound by initNavView, or null before that call.
     */
    protected NavigationView getNavigationView() {
        return navigationView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The camera request code opens the card scan screen through
            // dispatchTakePictureIntent.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                dispatchTakePictureIntent();
            }

        }
    }
}
