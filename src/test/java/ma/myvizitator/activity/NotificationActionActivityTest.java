/*
 * Follows a request_approval push from MyFirebaseMessagingService into NotificationActionActivity
 * and checks what the host's buttons do, both on the test server and on the device. Before each
 * test a check-in is posted to the server's sync endpoint and its server id is kept. request()
 * builds the push payload around that id, and openFromPush() delivers it and builds the screen
 * from the intent the service started. serverStatusIs() polls the server's record of the check-in.
 * Accept sets approval status 3 and reject sets 2, and both finish the screen; a request without
 * an id sends nothing.
 */
package ma.myvizitator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.fcm.MyFirebaseMessagingService;
import ma.myvizitator.R;
import ma.utils.SharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J21: the host answers a visitor's approval request that a push opened. */
public class NotificationActionActivityTest extends KioskTestBase {

    private long checkinId;

    @Before
    public void visitorWaitingForApproval() throws Exception {
        // The ring tone plays under Robolectric once its data source is known
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + App.getApp().getPackageName() + "/" + R.raw.apple_ring),
                new ShadowMediaPlayer.MediaInfo());
        // The server later records this user id as approved_by.
        new SharedPref(App.getApp()).setUserId("101");
        checkinId = checkInOnServer("Asha Rao");
    }

    /** Stores a check-in on the stand-in server as the kiosk's sync does; returns its server id. */
    private long checkInOnServer(String name) throws Exception {
        // Posts one check-in for location 11 and returns data.checkins[0].checkin_id from the
        // reply.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "checkinApi/v1/checkin/sync").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"location_id\":\"11\",\"checkins\":[{\"name\":\"" + name + "\"}]}").getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter makes Scanner return the whole response body as one token.
            JsonObject answer = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            return answer.getAsJsonObject("data").getAsJsonArray("checkins").get(0).getAsJsonObject().get("checkin_id").getAsLong();
        }
    }

    private JSONObject request(long id) throws Exception {
        // The id is sent as a string. The contact keeps its plus sign, spaces and dash so the call
        // test can show they are stripped.
        return new JSONObject().put("checkin_id", "" + id).put("name", "Asha Rao").put("company", "Acme")
                .put("purpose", "Meeting").put("photo", server.url() + "photos/none.jpg").put("contact", "+91 98765-43210");
    }

    /** The push of a request_approval message, and the screen it opens. */
    private NotificationActionActivity openFromPush(JSONObject request) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "request_approval");
        data.put("checkin_list", request.toString());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The service starts the screen itself; building the activity from that same intent
        // carries the request extras into it.
        Intent opened = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(NotificationActionActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationActionActivity.class, opened).setup().get();
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) App.getApp().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification notification : posted()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    private Callable<Boolean> serverStatusIs(final int status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject record = server.checkin(checkinId);
                // Returns false until the server record has an approval_status equal to the
                // expected value, so await keeps polling while none is set.
                return record.has("approval_status") && record.get("approval_status").getAsInt() == status;
            }
        };
    }

    @Test
    public void acceptSendsTheEncryptedIdAndTheServerApprovesTheCheckIn() throws Exception {
        final NotificationActionActivity activity = openFromPush(request(checkinId));
        assertEquals("[Request Approval]", titles().toString());
        assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("From:  Acme", ((TextView) activity.findViewById(R.id.companyName)).getText().toString());
        assertEquals("Meeting", ((TextView) activity.findViewById(R.id.purpose)).getText().toString());
        // The ring tone is playing while the request is on screen.
        assertTrue(activity.mediaPlayer.isPlaying());

        activity.findViewById(R.id.accept).performClick();
        // The player is already null straight after the click, before the server has been waited
        // on.
        assertNull(activity.mediaPlayer);
        await(serverStatusIs(3));
        assertEquals("101", server.checkin(checkinId).get("approved_by").getAsString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Accepting adds a second notification, titled "Visitor Checked-IN", beside the request
        // one, and writes the check-in message into the stored list.
        assertEquals(2, posted().size());
        assertTrue(titles().contains("Visitor Checked-IN"));
        assertTrue(new SharedPref(App.getApp()).getNotification().contains("Asha Rao has Checked In the Premises."));
    }

    @Test
    public void acceptOfAVisitorWithAQuoteInTheNameKeepsTheStoredListReadable() throws Exception {
        final NotificationActionActivity activity = openFromPush(request(checkinId).put("name", "Asha \"Ash\" Rao"));
        activity.findViewById(R.id.accept).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        NotificationListActivity.NoticicationAdapter entries = (NotificationListActivity.NoticicationAdapter)
                ((RecyclerView) list.findViewById(R.id.rv_pre_checkins)).getAdapter();
        // The list screen parses the stored JSON written after the accept; two readable entries
        // with the quoted name intact show the quote did not break that JSON.
        assertEquals(2, entries.getItemCount());
        assertEquals("Asha \"Ash\" Rao has Checked In the Premises.", entries.objects.get(0).message);
    }

    @Test
    public void rejectSendsTheEncryptedIdAndTheServerRejectsTheCheckIn() throws Exception {
        final NotificationActionActivity activity = openFromPush(request(checkinId));

        activity.findViewById(R.id.d_reject).performClick();
        await(serverStatusIs(2));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Rejecting posts nothing beyond the original request notification.
        assertEquals("[Request Approval]", titles().toString());
    }

    @Test
    public void callOpensTheDialerWithTheVisitorsDigitsAndARequestWithoutIdSendsNothing() throws Exception {
        // With checkin_id null, accept neither finishes the screen nor changes the server record.
        NotificationActionActivity activity = openFromPush(request(checkinId).put("checkin_id", JSONObject.NULL));
        activity.findViewById(R.id.accept).performClick();
        assertFalse(activity.isFinishing());
        assertFalse(server.checkin(checkinId).has("approval_status"));

        activity.findViewById(R.id.callImage).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the contact's digits reach the dialer; the plus sign, spaces and dash are dropped.
        assertEquals("tel:919876543210", dial.getDataString());
        // Opening the dialer also finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
