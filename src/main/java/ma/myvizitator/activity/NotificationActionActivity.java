/*
 * Shows a full-screen visitor alert over the lock screen and rings on a loop until the user acts
 * or 45 seconds pass. The visitor's details come from the "notificationData" intent extra, a JSON
 * string that onCreate and every button handler parse again. Accept and reject send the encrypted
 * check-in id, a status of "2" or "1" and the user id through OTPHttpConnection. Its completion
 * callback stops the ring and closes the screen. Accepting also posts a system notification and
 * appends an entry to the JSON history in SharedPref that NotificationListActivity reads.
 */
package ma.myvizitator.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.bean.SuccessBean;
import ma.database.ThemeTable;
import ma.dto.NotificationData;
import ma.myvizitator.R;
import ma.utils.CircleTransform;
import ma.utils.EncryptionDecryption;
import ma.utils.GetResultFromServerInterface;
import ma.utils.SharedPref;
import ma.visitortracker.sms.otp.fragments.OTPHttpConnection;

import org.json.JSONObject;

public class NotificationActionActivity extends AppCompatActivity {

    /**
     * Created during construction on the main thread, so it uses the main looper; it only posts
     * and later removes ringingTimeout.
     */
    private Handler handler = new Handler();
    /**
     * Shared by accept and reject: once OTPHttpConnection reports completion, it stops the ring
     * and closes the screen without reading the task name or the results.
     */
    GetResultFromServerInterface onTaskCompleted = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String taskName, List<?> results) {
            Log.e("TAG", "");
            stopRinging();
            finish();
        }
    };
    /**
     * Posted by startRinging; closes the screen if nobody answers within the timeout.
     */
    Runnable ringingTimeout = new Runnable() {
        @Override
        public void run() {
            stopRinging();
            finish();
        }
    };
    /**
     * Both branches of onCreate hide this dialog layout and show the full-screen one, so the
     * d-prefixed views are filled in but not seen.
     */
    private LinearLayout dialog;
    private RelativeLayout layout;
    private ImageView pImage, cImage, visitorImage, companyImage, callImage, callme;
    private TextView dPurpose, dCompany, dName, purpose, company, name, dAccept, dReject;
    private LinearLayout accept, reject;
    /**
     * Supplies the user id sent in the accept and reject requests.
     */
    private SharedPref pref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen appear over a locked device, wake it and stay on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pref = new SharedPref(App.getApp());

        setContentView(R.layout.activity_notification);

        dialog = findViewById(R.id.dialogScreen);
        layout = findViewById(R.id.fullScreem);

        pImage = findViewById(R.id.pImage);
        cImage = findViewById(R.id.cImage);
        visitorImage = findViewById(R.id.visitorImage);
        companyImage = findViewById(R.id.companyImage);
        callImage = findViewById(R.id.callImage);
        callme = findViewById(R.id.callme);
        dPurpose = findViewById(R.id.d_purpose);
        dCompany = findViewById(R.id.d_companyName);
        dName = findViewById(R.id.d_name);
        purpose = findViewById(R.id.purpose);
        company = findViewById(R.id.companyName);
        name = findViewById(R.id.name);
        dAccept = findViewById(R.id.d_accept);
        dReject = findViewById(R.id.d_reject);
        accept = findViewById(R.id.accept);
        reject = findViewById(R.id.reject);

        // Only a launch with this extra rings and fills in the visitor's details.
        if (getIntent().hasExtra("fromNotification")) {
            startRinging();
            dialog.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);

            // Without the data extra the screen closes at once; the ring that has already started
            // is released in onDestroy.
            if (getIntent().hasExtra("notificationData")) {
                try {
                    JSONObject intentData = new JSONObject(getIntent().getStringExtra("notificationData"));

                    // Each text falls back to "Unknown". The company line gets the "From:  "
                    // prefix only when a company is present.
                    if (intentData.has("name")) {
                        dName.setText(intentData.getString("name") + "");
                        name.setText(intentData.getString("name") + "");
                    } else {
                        dName.setText("Unknown");
                        name.setText("Unknown");
                    }

                    if (intentData.has("company")) {
                        dCompany.setText(intentData.getString("company") + "");
                        company.setText("From:  " + intentData.getString("company"));
                    } else {
                        dCompany.setText("Unknown");
                        company.setText("Unknown");
                    }

                    if (intentData.has("purpose")) {
                        dPurpose.setText(intentData.getString("purpose") + "");
                        purpose.setText(intentData.getString("purpose") + "");
                    } else {
                        dPurpose.setText("Unknown");
                        purpose.setText("Unknown");
                    }
                    // The same photo goes into both layouts, cropped to a circle; a fixed default
                    // picture is used when "photo" is absent.
                    if (intentData.has("photo")) {
                        Picasso.with(getApplicationContext()).load(intentData.getString("photo")).
                                transform(new CircleTransform()).into(pImage);
                    } else {
                        Picasso.with(getApplicationContext()).
                                load("https://storage.googleapis.com/vizitator-1287.appspot.com/people.jpg").
                                transform(new CircleTransform()).into(pImage);
                    }

                    if (intentData.has("photo")) {
                        Picasso.with(getApplicationContext()).load(intentData.getString("photo")).
                                transform(new CircleTransform()).into(visitorImage);
                    } else {
                        Picasso.with(getApplicationContext()).
                                load("https://storage.googleapis.com/vizitator-1287.appspot.com/people.jpg").
                                transform(new CircleTransform()).into(visitorImage);
                    }


                    // Takes the brand logo from the first saved theme row. An empty table throws,
                    // and the catch below swallows it after the texts and photos are already set.
                    ThemeTable table = App.getApp().getDbHelper().getThemeTableDao().queryForAll().get(0);
                    Picasso.with(getApplicationContext()).load(table.brandLogo).into(cImage);
                    Picasso.with(getApplicationContext()).load(table.brandLogo).into(companyImage);

                } catch (Exception e) {
                }

            } else {
                finish();
            }
        } else {
            // Without the flag nothing rings and no fields are filled; the handlers still parse
            // notificationData and fall into their catch blocks if it is missing.
            dialog.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }


        // Opens the dialer with only the digits of "contact", so a value like "+33 6 12-34"
        // becomes "tel:3361234", losing the plus sign. Without "contact", a tap does nothing and
        // the screen stays open.
        callme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject intentData = new JSONObject(getIntent().getStringExtra("notificationData"));
                    if (intentData.has("contact")) {
                        stopRinging();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + intentData.getString("contact").trim().replaceAll("[^0-9]", "")));
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {

                }
            }
        });
        // Same as callme: stops the ring, dials the digits of "contact" and closes the screen.
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject intentData = new JSONObject(getIntent().getStringExtra("notificationData"));
                    if (intentData.has("contact")) {
                        stopRinging();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + intentData.getString("contact").trim().replaceAll("[^0-9]", "")));
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        });

        // The full-screen buttons and the dialog buttons call the same two methods.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reject();
            }
        });
        dAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        dReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reject();
            }
        });
    }

    /**
     * Stops the ring first, so it ends even if the request cannot be built. It then sends {id,
     * status "2", userId}. A missing extra or "checkin_id" lands in the catch, which shows a toast
     * and leaves the screen open with no request sent.
     */
    public void accept() {
        stopRinging();
        JSONObject data = new JSONObject();
        try {
            JSONObject intentData = new JSONObject(getIntent().getStringExtra("notificationData"));

            // The check-in id is sent only in the form that EncryptionDecryption.encryptNew
            // produces.
            data.put("id", EncryptionDecryption.encryptNew(intentData.getString("checkin_id")));
            data.put("status", "2");
            data.put("userId", pref.getUserId());

            OTPHttpConnection<SuccessBean> httpConnection = new OTPHttpConnection<SuccessBean>(true, this, new ArrayList<>(), SuccessBean.class, onTaskCompleted, "ACCEPT", data);
            // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of
            // waiting in the serial queue.
            httpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // If "name" is missing, this throws after the request has started, so the request goes
            // out but no notification is shown. Without "photo", the default picture is used.
            showCheckInNotification(intentData.getString("name"), intentData.optString("photo", "https://storage.googleapis.com/vizitator-1287.appspot.com/people.jpg"));
        } catch (Exception e) {
            Toast.makeText(this, R.string.we_are_facing_some_issue, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as accept but sends status "1", under the task name "REJECT", and posts no notification
     * or history entry.
     */
    public void reject() {
        stopRinging();
        JSONObject data = new JSONObject();
        try {
            JSONObject intentData = new JSONObject(getIntent().getStringExtra("notificationData"));

            data.put("id", EncryptionDecryption.encryptNew(intentData.getString("checkin_id")));
            data.put("status", "1");
            data.put("userId", pref.getUserId());
            OTPHttpConnection<SuccessBean> httpConnection = new OTPHttpConnection<SuccessBean>(true, this, new ArrayList<>(), SuccessBean.class, onTaskCompleted, "REJECT", data);
            httpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Toast.makeText(this, R.string.we_are_facing_some_issue, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The player and the 45 s timeout are made only when no player exists. Repeat calls while
     * ringing just restart playback, while a call after stopRinging creates a new player and posts
     * another timeout.
     */
    public void startRinging() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.apple_ring);
            handler.postDelayed(ringingTimeout, 45000); // stop ringing and close after 45 seconds
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    /**
     * Releases and nulls the player, so repeat calls and onDestroy do nothing. The posted timeout
     * is not removed here; onDestroy removes it.
     */
    public void stopRinging() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Removing the timeout keeps it from calling finish after the activity is gone. The player is
     * released here only if nothing stopped it earlier.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(ringingTimeout);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Non-null only while a ring is set up; stopRinging and onDestroy set it back to null after
     * release.
     */
    MediaPlayer mediaPlayer;

    /**
     * Records the check-in in the saved history, makes sure the channel exists, then posts a
     * notification whose tap opens NotificationListActivity.
     */
    public void showCheckInNotification(String name, String photoUrl) {
        String msg = "Visitor has Checked In the Premises.";
        try {
            // String concatenation never throws here; a null name gives "null has Checked In the
            // Premises.".
            msg = name + " has Checked In the Premises.";
            saveNotification(msg, photoUrl, "checkin");
        } catch (Exception e) {
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating one again with the same id
        // does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_notification_channel_id), channelName, importance);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            manager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(App.getApp(), NotificationListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_notification_channel_id))
                .setContentTitle("Visitor Checked-IN")
                .setContentText(msg)
                .setChannelId(getString(R.string.app_notification_channel_id))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        // From Android O the channel's own settings decide vibration and lights, so these two
        // calls matter only on older versions.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        notificationBuilder.setLights(Color.YELLOW, 1000, 300);
        // The id is this activity's hash code, so a second accept from the same instance replaces
        // the earlier notification instead of adding one.
        manager.notify(this.hashCode(), notificationBuilder.build());

    }

    /**
     * Reads the stored JSON list, appends the new entry at the end and writes the whole list back.
     * NotificationListActivity reverses it to show the newest first. Nothing stored yet starts a
     * one-entry list. A parse error lands in the catch before the write, so the stored history
     * stays unchanged.
     */
    public void saveNotification(String msg, String photos, String type) {
        try {
            SharedPref sharedPref = new SharedPref(App.getApp());
            List<NotificationData> results = null;
            NotificationData currdata = new NotificationData();
            currdata.type = type;
            currdata.photo = photos;
            currdata.message = msg;

            String savedData = sharedPref.getNotification();

            if (savedData == null) {
                results = new ArrayList<>();
                results.add(currdata);
            } else {
                // The TypeToken keeps the generic element type, so Gson builds NotificationData
                // objects rather than maps.
                Type listType = new TypeToken<List<NotificationData>>() {
                }.getType();
                results = new Gson().fromJson(savedData, listType);
                if (results != null) {
                    results.add(currdata);
                }
            }
            sharedPref.saveNotification(new Gson().toJson(results));
        } catch (Exception e) {

        }
    }
}
