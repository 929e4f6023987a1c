/*
 * Holds the settings screen, which edits the stored printer IP address and runs logout. The close
 * button saves the IP only when it is a valid dotted IPv4 address. Logout checks for check-ins
 * still waiting to sync and picks one of three dialogs. The sync-then-logout path starts
 * SyncService, shows a blocking loader and waits for a status broadcast on the registered
 * receiver. A success message wipes ORMLite data, raw SQLite tables and preferences, then opens
 * the login screen on a fresh task.
 */
package ma.visitortracker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.App;
import ma.database.CheckInTable;
import ma.database.DataProvider;
import ma.service.SyncService;
import ma.utils.SharedPref;
import ma.utils.Utils;

public class SettingsActivity extends AppCompatActivity {

    private final static String PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    private ImageButton settings_button_close;
    private EditText editTextIPAddress;
    private SharedPref sharedPref;
    private TextInputLayout inputLayoutIPAddress;
    /**
     * Filled on each logout tap; a non-empty list means there are local check-ins that still need
     * syncing.
     */
    private List<CheckInTable> checkInListForSync;
    /**
     * Only one progress dialog is kept; displayLoaderForSync replaces it only when it is absent or
     * already dismissed.
     */
    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPref = new SharedPref(getApplicationContext());

        settings_button_close = (ImageButton) findViewById(R.id.settings_button_close);
        editTextIPAddress = (EditText) findViewById(R.id.input_ip_address);
        inputLayoutIPAddress = (TextInputLayout) findViewById(R.id.textInputLayoutIPAddress);

        settings_button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both validated and saved, so surrounding spaces never reach
                // preferences. An invalid address keeps the activity open with the error shown.
                if (validate(editTextIPAddress.getText().toString().trim())) {
                    sharedPref.setPrinterIP(editTextIPAddress.getText().toString().trim());
                    finish();
                } else {
                    inputLayoutIPAddress.setError(getString(R.string.error_valid_ip_add));
                }
            }
        });


        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInListForSync = App.getApp().getDbHelper().getCheckinForSync();
                if (checkInListForSync != null && !checkInListForSync.isEmpty()) {
                    // If a sync is already running, a second one is not started. The loader is
                    // shown and an OK dialog (action 1) only dismisses itself. The broadcast
                    // receiver later hides the loader.
                    if (SyncService.SYNC_SERVICE_ALREADY_STARTED) {
                        displayLoaderForSync(getString(R.string.we_are_syncing_your_records));
                        String title = getString(R.string.sync_in_progress);
                        String message = getString(R.string.we_are_already_syncing_your_records);
                        String positiveText = getString(R.string.okay);
                        int actionforPositive = 1;
                        showLogoutAlert(title, message, positiveText, null, null,
                                actionforPositive, 0, 0);
                    } else {
                        String title = getString(R.string.syn_logout);
                        String message = getString(R.string.sync_logout_message);
                        String positiveText = getString(R.string.yes);
                        String negativeText = getString(R.string.no);
                        // Action 2 makes "Yes" start SyncService with the logout message, so a
                        // successful sync leads on to clearDataAndLogout through the receiver.
                        int actionForPositive = 2;
                        showLogoutAlert(title, message, positiveText, negativeText, null,
                                actionForPositive, 0, 0);
                    }
                } else {
                    String title = getString(R.string.logout);
                    String message = getString(R.string.want_to_logout);
                    String positiveText = getString(R.string.yes);
                    String negativeText = getString(R.string.no);
                    // With nothing to sync, positive action 0 logs out at once.
                    showLogoutAlert(title, message, positiveText, negativeText, null,
                            0, 0, 0);
                }
            }
        });

        try {
            // The action string must match whatever the sync service broadcasts. Registration
            // failures are only printed, which leaves the loader with no receiver to hide it.
            Utils.registerAppReceiver(this, localBroadcastManagerSyncDone, new IntentFilter("com.ma.vizitator" + ".syncservice.update.ui"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered on the context, so it is unregistered there too
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example if registration at the end of onCreate failed.
            unregisterReceiver(localBroadcastManagerSyncDone);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Handles status broadcasts from the sync service through the "message" extra, compared
     * case-insensitively. Plain sync results, and the case where another HTTP call is already
     * running, only hide the loader. The logout success message logs out. The logout failure
     * message offers Logout (positive 0), No (dismiss) and Retry (neutral 2, which restarts the
     * logout sync). Unknown or empty messages are only logged.
     */
    public BroadcastReceiver localBroadcastManagerSyncDone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message != null && !message.isEmpty()) {
                if (message.equalsIgnoreCase("syncJob_done_successfully") || message.equalsIgnoreCase("syncJob_fail")
                        || message.equalsIgnoreCase("other_http_call_in_progress")) {
                    hideLoader();

                } else if (message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                    hideLoader();
                    clearDataAndLogout();

                } else if (message.equalsIgnoreCase("logout_syncJob_fail")) {
                    hideLoader();
                    String title = "Error";
                    String alertMessage = "Sync failed, Do you still want to Logout?";
                    String positiveText = "Logout";
                    String negativeText = "No";
                    String neutralText = "Retry";
                    int actionForNeutral = 2;
                    showLogoutAlert(title, alertMessage, positiveText, negativeText, neutralText,
                            0, 0, actionForNeutral);
                }
            }

            Log.d("receiver", "Got message: " + message);
        }
    };

    /**
     * Builds and shows an alert whose buttons appear only for non-null, non-empty labels. Each
     * button runs a numeric action code. Positive: 0 logs out, 1 dismisses, 2 shows the loader and
     * starts the logout sync. Negative: 0 dismisses. Neutral: 0 dismisses, 2 restarts the logout
     * sync. Any other code does nothing in the click handler.
     */
    private void showLogoutAlert(String title, String message, String positiveText, String negativeText, String netralText,
                                 final int actionPositive, final int actionNegative, final int actionNeutral) {

        // Title and message are required; a null title or message throws before any dialog is
        // built.
        if (title == null || message == null) {
            throw new NullPointerException("Make sure title and message should not empty.");
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("" + title);
        alertDialog.setMessage(message);

        if (positiveText != null && !positiveText.isEmpty()) {
            alertDialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (actionPositive) {
                        case 0:
                            clearDataAndLogout();
                            dialog.dismiss();
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                        case 2:
                            // The loader is non-cancelable, so the screen stays blocked until a
                            // receiver message calls hideLoader.
                            displayLoaderForSync("Please wait we are syncing your records");
                            Intent syncServiceIntent = new Intent(getApplicationContext(), SyncService.class);
                            syncServiceIntent.putExtra("message", "logout_syncJob_done_successfully");
                            startService(syncServiceIntent);
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }

        if (negativeText != null && !negativeText.isEmpty()) {
            alertDialog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (actionNegative) {
                        case 0:
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
        if (netralText != null && !netralText.isEmpty()) {
            alertDialog.setNeutralButton(netralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (actionNeutral) {
                        case 0:
                            dialog.dismiss();
                            break;
                        // Unlike the positive case, this branch does not call dismiss after
                        // starting the sync.
                        case 2:
                            displayLoaderForSync("Please wait we are syncing your records");
                            Intent syncServiceIntent = new Intent(getApplicationContext(), SyncService.class);
                            syncServiceIntent.putExtra("message", "logout_syncJob_done_successfully");
                            startService(syncServiceIntent);
                            break;
                    }
                }
            });
        }

        alertDialog.show();
    }


    /**
     * Wipes local data in two independent steps, then leaves for the login screen. Each step has
     * its own try, so a failure in the ORMLite wipe still lets the raw table deletion run.
     * Failures are only logged, and the logout continues either way.
     */
    public void clearDataAndLogout() {
        try {
            App.getApp().getDbHelper().deleteAllData();
            sharedPref.setDBCopied(false);
            sharedPref.setDATAWrittenOnDB(false);
            sharedPref.clear();
        } catch (Exception e) {
            Log.e("NOT DELETED", "ORMLITE");
        }

        /*DATABASE DELETION*/
        try {
            SQLiteDatabase db = new DataProvider(getApplicationContext()).mSQLiteDatabase;
            List<String> tables = new ArrayList<String>();

            // In sqlite_master, column index 1 is the object name. The query returns every user
            // table so that each one can be emptied without listing them.
            Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE " + "type='table';", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String name = (c.getString(1));
                // android_metadata and sqlite_sequence are SQLite and Android bookkeeping tables,
                // so they are left out of the DELETE loop.
                if (!name.equals("android_metadata") && !name.equals("sqlite_sequence"))
                    tables.add(name);
                c.moveToNext();
            }
            c.close();
            for (String t : tables) {
                db.execSQL("DELETE FROM " + t);
            }
        } catch (Exception e) {
            Log.e("NOT DELETED", "TRADITIONAL");
        }

        // Set again after the wipe, so the flag is false even if the first try failed before
        // reaching it.
        sharedPref.setDBCopied(false);

        Intent broadCastIntent = new Intent();
        // Sends a logout broadcast to any component listening for this action before the login
        // screen starts.
        broadCastIntent.setAction("com.package.ACTION_LOGOUT");
        sendBroadcast(broadCastIntent);

        Intent intent = new Intent(this.getApplicationContext(), LoginScreenActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the whole existing task, so Back from the
        // login screen cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    private void displayLoaderForSync(String message) {
        // If a dialog is already showing, the new message is ignored and the existing one stays on
        // screen.
        if (pd == null || !pd.isShowing()) {
            pd = new ProgressDialog(SettingsActivity.this);
            pd.setMessage("" + message);
            pd.setCancelable(false);
            pd.show();
        }
    }

    private void hideLoader() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the field is refilled from preferences when the screen returns
        // to the foreground.
        if (sharedPref.getPrinterIP() != null) {
            editTextIPAddress.setText(sharedPref.getPrinterIP());
        }
    }

    /**
     * The caller must pass a non-null string, because Pattern.matcher does not accept null.
     * matches() requires the whole string to fit, and surrounding spaces are not trimmed here.
     */
    public static boolean validate(final String ip) {
        Pattern pattern;
        Matcher matcher;

        pattern = Pattern.compile(PATTERN);
        matcher = pattern.matcher(ip);

        return matcher.matches();

    }
}
