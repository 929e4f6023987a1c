/*
 * Turns Firebase data messages into local notifications and stored records. onMessageReceived
 * routes check-in, check-out and approval-request payloads by their "type" key to the show*
 * methods. Each of those tries to append an entry to the SharedPref notification list through
 * saveNotification and then posts a notification that opens NotificationListActivity; a request
 * also starts NotificationActionActivity at once. A separate "notification_type" pass handles
 * approval-workflow status: it updates the matching CheckInTable row, writes a NotificationsTable
 * row, posts through sendNotification and broadcasts to listeners. Every posting path shares the
 * notificationId field, so its value decides whether a new notification replaces an earlier one.
 */
package ma.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ma.App;
import ma.bean.SyncResponse;
import ma.database.CheckInTable;
import ma.database.CompanyTable;
import ma.database.NotificationsTable;
import ma.dto.NotificationData;
import ma.enums.NotificationType;
import ma.myvizitator.R;
import ma.myvizitator.activity.NotificationListActivity;
import ma.myvizitator.activity.NotificationActionActivity;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.JsonUtils;
import ma.utils.SharedPref;
import ma.visitortracker.LoginScreenActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String LOG_TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * The notification id of the last notify() in this class. It starts as this instance's
     * hashCode; each check-in, check-out and request notification takes the next value, and an
     * approval-status message sets it to the check-in's server id.
     */
    private int notificationId = hashCode();

    /**
     * Handed to HttpConnection by updateCheckinList and called when the update_checkin request
     * finishes; the response string and parsed list are not read here.
     */
    GetResultFromServerInterface onCheckOutCompleted = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String httpResponseString, List<?> result) {

        }
    };

    /**
     * Makes two independent passes over the data map, first by "type" and then by
     * "notification_type", so a message carrying both keys goes through both. Every exception in
     * the first pass is caught and dropped, so a malformed payload produces no notification for
     * that branch and does not stop the second pass.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = null;
        if (remoteMessage.getData() != null) {
            data = remoteMessage.getData();

            if (data.containsKey("type")) {
                // The check-in payload is passed as raw text; showCheckInNotification parses it as
                // a single JSON object with a "name" field.
                if (data.get("type").equalsIgnoreCase("checkin")) {
                    Object checkInUserDtoList = data.get("checkin_list");
                    try {
                        showCheckInNotification(checkInUserDtoList);
                    } catch (Exception e) {
                    }
                } else if (data.get("type").equalsIgnoreCase("checkout")) {
                    Object checkInUserDtoList = data.get("checkout_list");

                    try {
                        // The check-out payload wraps an array under checkinDtoList, and only its
                        // first element is shown. For example,
                        // {"checkinDtoList":[{"name":"A"},{"name":"B"}]} yields one notification
                        // for A, and an empty array throws before anything is posted.
                        JSONObject jsonObject = new JSONObject(checkInUserDtoList.toString());
                        JSONArray jsonArrayCheckInUser = jsonObject.getJSONArray("checkinDtoList");
                        showCheckOutNotification(jsonArrayCheckInUser.get(0));
                    } catch (Exception e) {
                    }
                } else if (data.get("type").equalsIgnoreCase("request_approval")) {
                    Object checkInUserDtoList = data.get("checkin_list");
                    try {
                        JSONObject jsonObject = new JSONObject(checkInUserDtoList.toString());
                        // The action screen starts before the notification is posted, so if
                        // openActivity throws, the catch also skips showRequestNotification.
                        openActivity(jsonObject);
                        showRequestNotification(jsonObject);
                    } catch (Exception e) {
                    }

                }
            }
        }

        // Re-read without the earlier null check; the isEmpty test keeps messages that have no
        // data out of this pass.
        data = remoteMessage.getData();
        if (data != null && !data.isEmpty()) {

            try {
                String notification_type = data.get("notification_type");
                if (notification_type != null) {
                    // Only approval-workflow status is acted on here, but any non-null
                    // notification_type still reaches the broadcast below.
                    if (notification_type.equalsIgnoreCase(NotificationType.NOTIFICATION_TYPE_CHECKIN_APPROVAL_WORKFLOW_STATUS.value())) {
                        JSONObject checkinDto = new JSONObject(data.get("checkinDto"));

                        List<CheckInTable> checkInTableList = null;
                        try {
                            // Finds the local check-in whose server id equals checkin_id. On
                            // SQLException the list stays null and the whole update block is
                            // skipped.
                            checkInTableList = App.getApp().getDbHelper().getCheckInTableDao().queryForEq(CheckInTable.FIELD_SERVER_ID, JsonUtils.getValue("checkin_id", checkinDto));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        if (checkInTableList != null && !checkInTableList.isEmpty()) {
                            CheckInTable checkInTable = checkInTableList.get(0);
                            // approval_status is 1-based: 1 selects the first
                            // CheckinApprovalStatus constant and 2 the second. A non-numeric value
                            // throws NumberFormatException, which the JSONException catch around
                            // this pass does not handle.
                            int approvalStatus = Integer.parseInt(JsonUtils.getValue("approval_status", checkinDto));
                            checkInTable.setApproval_status(((CheckInTable.CheckinApprovalStatus.values())[approvalStatus - 1]));

                            // The enum's text goes into the message, so its toString decides the
                            // words the user sees.
                            String status = checkInTable.getApproval_status().toString();

                            try {
                                App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }


                            String companyName = null, checkinName;

                            checkinName = checkinDto.getString("name");
                            companyName = checkinDto.getString("person_to_meet");
                            String thumbnailUrl = null;

                            // Example: person_to_meet "Reception", name "Sam" and status text
                            // "APPROVED" give "Reception has APPROVED visit of Sam". An empty
                            // person_to_meet is replaced by "Vizitator". A missing key makes
                            // getString throw JSONException, which ends the pass before any
                            // notification.
                            String message = ((companyName == null || companyName.isEmpty()) ? "Vizitator" : companyName) + " has " + status + " visit of " + checkinName;
                            thumbnailUrl = checkinDto.getString("photo");

                            NotificationsTable notificationsTable = new NotificationsTable();
                            // The stored notification takes the check-in's server id as its id,
                            // and the same value becomes the posted notification id below.
                            notificationsTable.setId(checkInTable.serverId);
                            notificationsTable.setTitle(checkinName);
                            notificationsTable.setMessage(message);
                            notificationsTable.setJson_string(checkinDto.toString());
                            notificationsTable.setSeen_status(false);
                            notificationsTable.setStatus(0);
                            notificationsTable.setThumbnail(thumbnailUrl);
                            notificationsTable.setNotification_type(NotificationType.NOTIFICATION_TYPE_CHECKIN_APPROVAL_WORKFLOW_STATUS);
                            notificationsTable.setNotification_date(System.currentTimeMillis());
                            notificationsTable.setDisplayDate(new Date(System.currentTimeMillis()));

                            try {
                                // If the server id does not parse as an int, the field keeps its
                                // previous value and the post reuses that id.
                                notificationId = Integer.parseInt("" + checkInTable.serverId);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }

                            try {
                                App.getApp().getDbHelper().getNotificationTableDao().createOrUpdate(notificationsTable);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // This overload writes the id into the field, so a later show* call
                            // posts as serverId + 1.
                            sendNotification(notificationId, "Vizitator", message, thumbnailUrl, data);
                        }
                    }

                    // Sent for any non-null notification_type, even when no local check-in
                    // matched, so registered screens are told to refresh either way.
                    Intent intent = new Intent(BaseNotificationReceiverActivity.BROADCAST_INTENT_FILTER_NOTIFICATION);
                    sendBroadcast(intent);

                    Log.d("data notification", "checkin true");
                }


            } catch (JSONException js) {
                js.printStackTrace();
            }
        }

    }

    private void sendNotification(int notificationId, String company, String msg, String photoUrl, Map<String, String> data) {
        // This stores the id in the field, and the show* methods take the next value from it.
        this.notificationId = notificationId;
        sendNotification(company, msg, photoUrl, data);
    }

    /**
     * Tapping opens LoginScreenActivity with CLEAR_TOP. The photo is downloaded on the calling
     * thread before the notification is built, so a slow URL delays the post.
     */
    private void sendNotification(String company, String msg, String photoUrl, Map<String, String> data) {
        Intent intent = new Intent(this, LoginScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap thumbnailBitmap = null;
        // Only non-empty URLs are fetched. An IOException, which includes a malformed URL, leaves
        // the bitmap null, and the launcher icon is used below; the same happens when decodeStream
        // cannot decode the bytes.
        if (photoUrl != null && !"".equals(photoUrl)) {
            URL thumbnailUrl;
            try {
                thumbnailUrl = new URL(photoUrl);
                InputStream thumbnailStream = thumbnailUrl.openConnection().getInputStream();
                thumbnailBitmap = BitmapFactory.decodeStream(thumbnailStream);
                thumbnailStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Before that version NotificationCompat ignores the
        // channel id given to the builder.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_notification_channel_id), name, importance);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_notification_channel_id))
                .setContentTitle(company)
                .setContentText(msg)
                .setAutoCancel(true)
                .setChannelId(getString(R.string.app_notification_channel_id))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo(company);

        // Fallback so the large icon is always set, whether or not the download succeeded.
        if (thumbnailBitmap == null) {
            thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }

        notificationBuilder = notificationBuilder.setLargeIcon(thumbnailBitmap)
                .setColor(Color.RED)
                .setSmallIcon(R.drawable.ic_launcher);

        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setLights(Color.YELLOW, 1000, 300); // host device should support notification light
        // Uses the field rather than a fresh value, so posting with an id already on screen
        // replaces that notification.
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());

    }

    /**
     * Sends update_checkin for the location of the first stored company with an empty checkin_id.
     * It runs on AsyncTask's thread pool, so it can overlap other tasks instead of queueing on the
     * serial executor. The result goes to onCheckOutCompleted.
     */
    private void updateCheckinList() {
        try {
            // get(0) takes whichever company row queryForAll returns first.
            CompanyTable companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("location_id", companyTable.locationId);
            jsonObject.put("checkin_id", "");
            List<SyncResponse> responseList = new ArrayList<>();

            HttpConnection<SyncResponse> http = new HttpConnection<>(false, getApplicationContext(), responseList, SyncResponse.class, onCheckOutCompleted, "update_checkin", jsonObject);
            http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            Log.e(LOG_TAG, npe.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows "<name> has Checked In the Premises." If the payload is not JSON or has no name, the
     * default text is kept and nothing is saved, because getString throws before saveNotification
     * runs. The notification itself carries no photo.
     */
    public void showCheckInNotification(Object checkInUserDtoList) {
        String message = "Visitor has Checked In the Premises.";
        try {
            JSONObject jsonObject = new JSONObject(checkInUserDtoList.toString());
            message = jsonObject.getString("name") + " has Checked In the Premises.";

            // Without a photo the entry gets a fixed default image address, so every stored
            // check-in entry has one.
            if (!jsonObject.has("photo"))
                jsonObject.put("photo", "https://images.example/people.jpg");
            saveNotification(message, jsonObject.getString("photo"), "checkin");

        } catch (Exception ex) {
        }


        // The activity is started from a service context, so FLAG_ACTIVITY_NEW_TASK is required.
        // CLEAR_TOP reuses an existing NotificationListActivity.
        Intent intent = new Intent(App.getApp(), NotificationListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_notification_channel_id), name, importance);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }


        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_notification_channel_id))
                .setContentTitle("Visitor Checked-In")
                .setContentText(message)
                .setAutoCancel(true)
                .setChannelId(getString(R.string.app_notification_channel_id))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));


        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setLights(Color.YELLOW, 1000, 300); // host device should support notification light
        // Pre-increment: with the field at 100 this posts as 101 and leaves 101 stored.
        // Consecutive check-in, check-out and request notifications therefore stack instead of
        // replacing each other.
        notificationManager.notify(++notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Same flow as the check-in method, with check-out wording. onMessageReceived passes it the
     * first element of checkinDtoList.
     */
    public void showCheckOutNotification(Object checkInUserDtoList) {
        String message = "Visitor has Checked out from the Premises.";

        try {
            JSONObject jsonObject = new JSONObject(checkInUserDtoList.toString());
            message = jsonObject.getString("name") + " has Checked out from the Premises.";

            if (!jsonObject.has("photo"))
                jsonObject.put("photo", "https://images.example/people.jpg");

            // Saved with type "checkout", so stored entries from this path can be told apart from
            // check-ins and requests.
            saveNotification(message, jsonObject.getString("photo"), "checkout");

        } catch (Exception ex) {
        }

        Intent intent = new Intent(App.getApp(), NotificationListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_notification_channel_id), name, importance);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }


        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_notification_channel_id))
                .setContentTitle("Visitor Checked-Out")
                .setContentText(message)
                .setAutoCancel(true)
                .setChannelId(getString(R.string.app_notification_channel_id))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));

        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setLights(Color.YELLOW, 1000, 300); // host device should support notification light
        notificationManager.notify(++notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Called with the JSONObject itself. Re-parsing its text below builds a separate object, so
     * adding a photo here does not change the object already handed to openActivity.
     */
    public void showRequestNotification(Object checkInUserDtoList) {
        String message = "You got a visitor for Other. Kindly update the status.";

        try {
            JSONObject jsonObject = new JSONObject(checkInUserDtoList.toString());
            // If the payload has no name, the generic text above stays and no entry is saved.
            message = jsonObject.getString("name") + " has arrived to meet you. Kindly approve invitation.";
            if (!jsonObject.has("photo"))
                jsonObject.put("photo", "https://images.example/people.jpg");

            saveNotification(message, jsonObject.getString("photo"), "request_approval");

        } catch (Exception ex) {
        }

        Intent intent = new Intent(App.getApp(), NotificationListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_notification_channel_id), name, importance);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }


        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_notification_channel_id))
                .setContentTitle("Request Approval")
                .setContentText(message)
                .setAutoCancel(true)
                .setChannelId(getString(R.string.app_notification_channel_id))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));

        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setLights(Color.YELLOW, 1000, 300); // host device should support notification light
        // Shares the incrementing id with check-in and check-out, so the request notification does
        // not replace either.
        notificationManager.notify(++notificationId /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Appends the whole map as JSON text to the stored list, which is kept as a Gson array of
     * strings.
     */
    public void saveNotification(Map<String, String> data) {
        try {
            SharedPref sharedPref = new SharedPref(App.getApp());
            JSONObject currdata = new JSONObject(data);

            List<String> results = null;
            String savedData = sharedPref.getNotification();

            // A null stored value means nothing has been saved yet, so a new one-element list is
            // started.
            if (savedData == null) {
                results = new ArrayList<>();
                results.add(currdata.toString());
            } else {
                // If the stored text parses to null (for example, an empty string), nothing is
                // appended and Gson writes the text "null" back.
                results = new Gson().fromJson(savedData, new TypeToken<List<String>>() {
                }.getType());
                if (results != null)
                    results.add(currdata.toString());

            }
            savedData = new Gson().toJson(results);
            sharedPref.saveNotification(savedData);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Notification not saved", ex);
        }

    }

    /**
     * This writes the same stored list as the Map overload. Any failure, including a stored value
     * that does not parse as NotificationData, is logged and nothing is saved.
     */
    public void saveNotification(String msg, String photo, String type) {
        try {
            SharedPref sharedPref = new SharedPref(App.getApp());
            // Only type, photo and message are set; other NotificationData fields keep their
            // defaults in the stored JSON.
            NotificationData currdata = new NotificationData();
            currdata.type = type;
            currdata.photo = photo;
            currdata.message = msg;

            List<NotificationData> results = null;
            String savedData = sharedPref.getNotification();

            if (savedData == null) {
                results = new ArrayList<>();
                results.add(currdata);
            } else {
                // The stored text must be a JSON array of NotificationData objects, or fromJson
                // throws and the catch below logs it.
                results = new Gson().fromJson(savedData, new TypeToken<List<NotificationData>>() {
                }.getType());
                if (results != null) {
                    // Caps the list: it grows from 1 to 11 entries, and when 11 are read back the
                    // list is emptied, leaving this entry as the only one.
                    if (results.size() > 10) {
                        results.clear();
                    }
                    results.add(currdata);
                }
            }
            // A stored value that parsed to null is written back as "null", and the new entry is
            // lost.
            savedData = new Gson().toJson(results);
            sharedPref.saveNotification(savedData);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Notification not saved", ex);
        }

    }


    /**
     * Opens NotificationActionActivity right away, without waiting for a tap. It passes the
     * payload's JSON text as notificationData and "yes" as fromNotification.
     */
    public void openActivity(JSONObject jsonObject) {
        Intent intent = new Intent(getApplicationContext(), NotificationActionActivity.class);
        intent.putExtra("notificationData", jsonObject.toString());
        intent.putExtra("fromNotification", "yes");
        // setFlags replaces any existing flags. NEW_TASK is needed because startActivity is called
        // from the service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
