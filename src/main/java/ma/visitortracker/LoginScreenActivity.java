/*
 * Acts as the entry screen and decides where the app goes next. On create, and again on each tap
 * of the mobile sign-in card, it checks four SharedPref values: database copied, data written, FCM
 * registration done, and a stored versionCode equal to the installed one. When all four hold it
 * opens HomeScreenActivity. Otherwise it asks for storage and camera permission, and once storage
 * is granted it runs copyAssets to build the local tables. A changed versionCode clears the
 * preferences but carries the setup code over: a kept code leads to SetUpActivity, and no code
 * leads to the phone number login.
 */
package ma.visitortracker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import ma.App;
import ma.bean.SetupCodeBean;
import ma.database.DataProvider;
import ma.utils.SharedPref;
import ma.visitortracker.login.SendOTPLoginActivity;

public class LoginScreenActivity extends AppCompatActivity {

    /**
     * Action of the broadcast that closes this screen; the receiver below is registered for it in
     * onCreate and removed in onDestroy.
     */
    public static final String LOGIN_SCREEN_FINISH_INTENT = "finish.login.screen.activity";
    /**
     * Request code sent with every storage and camera request made here;
     * onRequestPermissionsResult sees it as case 101.
     */
    int MY_PERMISSIONS_REQUEST_STORAGE_AND_CAMERA = 101;
    SharedPref sharedPref;
    private String lastSetupCode = "";
    boolean isDebug = true;
    /**
     * Finishes this activity when a LOGIN_SCREEN_FINISH_INTENT broadcast arrives, which lets a
     * later screen close this one while it sits on the back stack.
     */
    BroadcastReceiver broadcast_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LOGIN_SCREEN_FINISH_INTENT)) finish();
        }
    };
    private CardView cvMobileSignInButton;
    private ArrayList<SetupCodeBean> setUpBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0 for both animations shows this screen without an entry transition.
        overridePendingTransition(0, 0);
        // The receiver is registered before any routing, so it is in place even when onCreate
        // finishes at once; onDestroy unregisters it.
        registerReceiver(broadcast_reciever, new IntentFilter(LOGIN_SCREEN_FINISH_INTENT));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen_activity_layout);
        ImageView imageView = (ImageView) LoginScreenActivity.this.findViewById(R.id.iv_login_screen_bg);
        // Loads the background scaled to the screen's pixel width and height, center-cropped so
        // the image fills the view without stretching.
        Picasso.with(this).load(R.drawable.login_bg).
                centerCrop().resize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels).into(imageView);
        sharedPref = new SharedPref(getApplicationContext());
        // The chosen person to meet is reset to empty each time this screen is created.
        sharedPref.setPersonToMeet("");
        sharedPref.setPersonToMeetID("");
        // Any exception from the tracking call is swallowed, so tracking cannot stop the launch.
        try {
            App.getApp().trackUserAction("Splash", "Splash Launched", "002");
        } catch (Exception e) {

        }
        // This is the fast path straight to the home screen. If the stored versionCode is 5 and
        // the installed one is 6, the last condition fails and control falls to the else branch.
        if (sharedPref.isDBCopied() && sharedPref.isDATAWrittenOnDB() && sharedPref.isFcmRegistrationDone() && sharedPref.getAppLastVersion() == getVersionInfo(getBaseContext())) {
            Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        } else {

            // Storage permission gates the copy. Without it nothing is copied here, and the user
            // must tap the sign-in card, whose handler asks again.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is false before the first request, so a
                // first launch asks for storage and camera together here. After a denial it turns
                // true and this branch asks nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_STORAGE_AND_CAMERA);
                }
            } else {
                // An app update shows up as a versionCode that differs from the stored one. The
                // setup code is read before clear() wipes the preferences and written back after
                // it. For example, stored 5, installed 6 and a saved code lead to SetUpActivity.
                if (sharedPref.getAppLastVersion() != getVersionInfo(getApplicationContext())) {
                    lastSetupCode = sharedPref.getSetupCode();
                    sharedPref.clear();
                    if (lastSetupCode != null && !lastSetupCode.isEmpty()) {
                        sharedPref.setSetUpCode(lastSetupCode);
                        Intent intent = new Intent(getApplicationContext(), SetUpActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        // finish() only schedules the close, so execution continues to copyAssets
                        // below, which records the new versionCode.
                        finish();
                    }
                }
                copyAssets();
            }
        }
        // The card repeats the routing of onCreate at tap time, when permission may have been
        // granted since or the flags may have changed.
        cvMobileSignInButton = (CardView) findViewById(R.id.cv_sign_in_mobile);
        cvMobileSignInButton.setOnClickListener(new View.OnClickListener() {
            // The flag lives in the listener, so it keeps its value between taps. It is reassigned
            // only when the versionCode differs; otherwise the value from an earlier tap picks the
            // route.
            boolean alreadySignedInOrUpdatedAppFromPlaystore = false;

            @Override
            public void onClick(View v) {
                if (sharedPref.isDBCopied() && sharedPref.isDATAWrittenOnDB() && sharedPref.isFcmRegistrationDone() && sharedPref.getAppLastVersion() == getVersionInfo(getBaseContext())) {
                    Log.i("loginScreen", "launching home screen");
                    Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    finish();
                } else {
                    Log.i("loginScreen", "checking permission home screen");
                    if (ContextCompat.checkSelfPermission(LoginScreenActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Log.i("loginScreen", "permission home screen not granted");
                        // Both branches send the same request for storage and camera.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginScreenActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Log.i("loginScreen", "permission home screen not granted");
                            ActivityCompat.requestPermissions(LoginScreenActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_STORAGE_AND_CAMERA);
                        } else {
                            ActivityCompat.requestPermissions(LoginScreenActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_STORAGE_AND_CAMERA);
                        }
                    } else {
                        Log.i("loginScreen", "permission home screen  granted");
                        // This is the same update handling as in onCreate, but the outcome is kept
                        // in the flag so the route is chosen after copyAssets has run.
                        if (sharedPref.getAppLastVersion() != getVersionInfo(getApplicationContext())) {
                            Log.i("loginScreen", "verison not same");
                            lastSetupCode = sharedPref.getSetupCode();
                            sharedPref.clear();
                            if (lastSetupCode != null && !lastSetupCode.isEmpty()) {
                                Log.i("loginScreen", "verison not same and have setup code");
                                sharedPref.setSetUpCode(lastSetupCode);
                                alreadySignedInOrUpdatedAppFromPlaystore = true;
                            } else {
                                Log.i("loginScreen", "verison not same and don't have setup code");
                                alreadySignedInOrUpdatedAppFromPlaystore = false;
                            }
                        }
                        // copyAssets stores the current versionCode, so the version condition
                        // holds on the next check; the route below is picked only after the tables
                        // exist.
                        copyAssets();
                        if (alreadySignedInOrUpdatedAppFromPlaystore) {
                            Log.i("loginScreen", "launching setup activity ");
                            Intent intent = new Intent(getApplicationContext(), SetUpActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            finish();
                        } else {
                            Log.i("loginScreen", "launching phone number login process ");
                            // With no saved setup code, SendOTPLoginActivity opens on top of this
                            // screen.
                            launchPhoneNumberLoginProcess();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the installed package's versionCode, or -1 if the package manager cannot find this
     * package. The version checks compare this value with the stored code.
     */
    public static int getVersionInfo(Context context) {
        int versionCodeToReturn = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCodeToReturn = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCodeToReturn;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            boolean alreadySignedInOrUpdatedAppFromPlaystore = false;

            @Override
            public void run() {
            }
        }, 2000);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {


            }
            break;

            default:
                System.out.println("REQUEST DENIED");

        }
    }

    /**
     * Puts the tables of assets/visitor_db.sql (one statement a line) into DataProvider's database,
     * keeping those already there, then sets the DB-copied flag and records the current
     * versionCode, which the version checks compare against.
     */
    private void copyAssets() {
        try {
            // DataProvider exposes its open database through the mSQLiteDatabase field; the
            // database is closed after the script runs.
            SQLiteDatabase database = new DataProvider(getApplicationContext()).mSQLiteDatabase;
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("visitor_db.sql")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each non-empty line that does not start with -- is run as one statement, so a
                // statement split across lines would reach execSQL in pieces.
                if (!line.isEmpty() && !line.startsWith("--")) {
                    database.execSQL(line);
                }
            }
            reader.close();
            database.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These preferences are written after the try, so they are set even when the asset cannot
        // be opened and the IOException is only printed.
        sharedPref.setDBCopied(true);
        sharedPref.setAppLastVersion(getVersionInfo(getApplicationContext()));
    }

    /**
     * Masks screenLayout down to its size bucket. LARGE (3) and XLARGE (4) return true; SMALL (1)
     * and NORMAL (2) return false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * OK cancels the dialog and finishes the activity. Because the dialog is cancelable, back only
     * closes the dialog and leaves the screen open.
     */
    public void showDeviceNotSupportedAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginScreenActivity.this);
        builder.setMessage("Device not supported");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts the OTP login without finishing this screen, so it stays on the back stack; the
     * finish broadcast is how another screen can close it.
     */
    private void launchPhoneNumberLoginProcess() {
        Intent loginIntent = new Intent(this, SendOTPLoginActivity.class);
        startActivity(loginIntent);
    }

    /**
     * Opens the sign-up page in TermsActivity, the app's web page screen, which reads it from the
     * "terms_url" extra.
     */
    public void subscription(View v) {
        Intent intent = new Intent(LoginScreenActivity.this, TermsActivity.class);
        intent.putExtra("terms_url", "https://www.signup-portal.example/sign-up/");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch ignores any such failure.
        try {
            unregisterReceiver(broadcast_reciever);
        } catch (Exception e) {

        }
    }

}
