/*
 * Feeds data maps to MyFirebaseMessagingService.onMessageReceived and checks each effect through
 * Robolectric. The effects checked are the notification list saved as JSON in SharedPref,
 * notifications posted to the NotificationManager, CheckInTable and NotificationsTable rows, and
 * the broadcast that screens such as HomeScreenActivity receive. Messages keyed by "type"
 * (check-in and check-out) add an entry to the stored list and post a notification. Messages keyed
 * by "notification_type" carry an approval status, which updates the local check-in with the
 * matching server id and stores a row. Unknown types change nothing.
 */
package ma.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.App;
import ma.KioskTestBase;
import ma.database.CheckInTable;
import ma.database.NotificationsTable;
import ma.dto.NotificationData;
import ma.enums.NotificationType;
import ma.myvizitator.activity.NotificationListActivity;
import ma.utils.SharedPref;
import ma.visitortracker.HomeScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** J19: push messages reach the stored list, the notification bar, the check-in rows and Home. */
public class MyFirebaseMessagingServiceTest extends KioskTestBase {

    /**
     * The service is built per test instance, so each test gets its own created service.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /**
     * Takes alternating keys and values: ("type", "checkin") yields a one-entry map. An odd count
     * of arguments throws on the missing value.
     */
    private static Map<String, String> message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /**
     * Returns null when nothing has been saved, which lets the tests tell an untouched store from
     * an empty list.
     */
    private static List<NotificationData> stored() {
        String saved = new SharedPref(App.getApp()).getNotification();
        return saved == null ? null : new Gson().<List<NotificationData>>fromJson(saved, new TypeToken<List<NotificationData>>() {
        }.getType());
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) App.getApp().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static boolean broadcastSent() {
        // Scans every broadcast sent so far and looks only for the notification action.
        for (Intent intent : shadowOf(App.getApp()).getBroadcastIntents()) {
            if (BaseNotificationReceiverActivity.BROADCAST_INTENT_FILTER_NOTIFICATION.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkinMessageStoresAnEntryAndPostsANotificationThatOpensTheList() throws Exception {
        // The check-in list is a single JSON object whose name and photo feed the stored entry.
        service.onMessageReceived(new RemoteMessage(message("type", "checkin",
                "checkin_list", new JSONObject().put("name", "Asha Rao").put("photo", "http://127.0.0.1/a.jpg").toString())));

        List<NotificationData> entries = stored();
        assertEquals(1, entries.size());
        assertEquals("checkin", entries.get(0).type);
        assertEquals("Asha Rao has Checked In the Premises.", entries.get(0).message);
        assertEquals("http://127.0.0.1/a.jpg", entries.get(0).photo);

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        // Title and text come from the notification extras; unwrapping the content intent shows
        // that tapping the notification opens NotificationListActivity.
        assertEquals("Visitor Checked-In", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Asha Rao has Checked In the Premises.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aQuoteInTheNameAndAQueryInThePhotoAreStoredAsSentAndLaterEntriesStillAdd() throws Exception {
        service.onMessageReceived(new RemoteMessage(message("type", "checkin",
                "checkin_list", new JSONObject().put("name", "Asha \"Ash\" Rao").put("photo", "http://127.0.0.1/a.jpg?w=80").toString())));
        service.onMessageReceived(new RemoteMessage(message("type", "checkin",
                "checkin_list", new JSONObject().put("name", "Vik Das").toString())));

        List<NotificationData> entries = stored();
        assertEquals(2, entries.size());
        // The quote in the name and the query in the photo URL come back unchanged. The second
        // message is appended after the first, so the stored list runs oldest first.
        assertEquals("Asha \"Ash\" Rao has Checked In the Premises.", entries.get(0).message);
        assertEquals("http://127.0.0.1/a.jpg?w=80", entries.get(0).photo);
        assertEquals("Vik Das has Checked In the Premises.", entries.get(1).message);
    }

    @Test
    public void checkoutMessageStoresItsFirstVisitorWithThePlaceholderPhoto() throws Exception {
        JSONObject list = new JSONObject().put("checkinDtoList", new org.json.JSONArray()
                .put(new JSONObject().put("name", "Asha Rao"))
                .put(new JSONObject().put("name", "Vik Das")));
        // The type arrives as "CheckOut" yet is stored as "checkout", and only the first of the
        // two visitors in checkinDtoList becomes an entry.
        service.onMessageReceived(new RemoteMessage(message("type", "CheckOut", "checkout_list", list.toString())));

        List<NotificationData> entries = stored();
        assertEquals(1, entries.size());
        assertEquals("checkout", entries.get(0).type);
        assertEquals("Asha Rao has Checked out from the Premises.", entries.get(0).message);
        // No photo was sent, so the entry holds the fixed placeholder image.
        assertEquals("https://images.example/people.jpg", entries.get(0).photo);
        assertEquals("Visitor Checked-Out", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void approvalStatusUpdatesTheSyncedCheckInStoresARowAndReachesHome() throws Exception {
        CheckInTable checkIn = new CheckInTable();
        checkIn.serverId = 41;
        checkIn.visitor_name = "Asha Rao";
        checkIn.approval_status = CheckInTable.CheckinApprovalStatus.pending;
        // A pending local check-in with server id 41 is created first; the message below refers to
        // it by that server id.
        App.getApp().getDbHelper().getCheckInTableDao().create(checkIn);
        // Home is started before the message so its receiver is registered. The log is cleared so
        // the only "receiver" entry counted is the one the broadcast causes.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ShadowLog.clear();

        JSONObject checkinDto = new JSONObject().put("checkin_id", 41).put("approval_status", "3")
                .put("name", "Asha Rao").put("person_to_meet", "R. Menon").put("photo", "");
        service.onMessageReceived(new RemoteMessage(message(
                "notification_type", NotificationType.NOTIFICATION_TYPE_CHECKIN_APPROVAL_WORKFLOW_STATUS.value(),
                "checkinDto", checkinDto.toString())));

        // Approval status "3" in the message becomes the approved status on the local row.
        assertEquals(CheckInTable.CheckinApprovalStatus.approved,
                App.getApp().getDbHelper().getCheckInTableDao().queryForId(checkIn.id).approval_status);

        List<NotificationsTable> rows = App.getApp().getDbHelper().getNotificationTableDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals("Asha Rao", rows.get(0).getTitle());
        assertEquals("R. Menon has approved visit of Asha Rao", rows.get(0).getMessage());
        assertEquals(NotificationType.NOTIFICATION_TYPE_CHECKIN_APPROVAL_WORKFLOW_STATUS, rows.get(0).getNotification_type());
        // the row keeps the check-in's server id, and the key constants name real columns
        assertEquals(41, rows.get(0).getId());
        // The query filters on FIELD_ID and orders by FIELD_DISPLAY_DATE; a result of exactly one
        // row shows both constants match real columns.
        assertEquals(1, App.getApp().getDbHelper().getNotificationTableDao().queryBuilder()
                .orderBy(NotificationsTable.FIELD_DISPLAY_DATE, false).where().eq(NotificationsTable.FIELD_ID, 41L).query().size());

        assertEquals(1, posted().size());
        assertEquals("R. Menon has approved visit of Asha Rao", posted().get(0).extras.getString(Notification.EXTRA_TEXT));

        // Home's receiver is registered for the broadcast and runs on it
        assertTrue(shadowOf(App.getApp()).getReceiversForIntent(new Intent(BaseNotificationReceiverActivity.BROADCAST_INTENT_FILTER_NOTIFICATION))
                .contains(home.notificationReceiver));
        // Running the main looper delivers the queued broadcast to Home's receiver, which logs
        // once under the "receiver" tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("receiver").size());
    }

    @Test
    public void unknownTypeOrUnsyncedCheckInChangesNothing() throws Exception {
        // An unknown type, even with a valid check-in list, stores nothing, posts nothing and
        // broadcasts nothing.
        service.onMessageReceived(new RemoteMessage(message("type", "promotion", "checkin_list", "{\"name\":\"Asha Rao\"}")));
        assertNull(stored());
        assertTrue(posted().isEmpty());
        assertFalse(broadcastSent());

        // no local check-in with server id 99: nothing stored or posted, the screens are still told
        service.onMessageReceived(new RemoteMessage(message(
                "notification_type", NotificationType.NOTIFICATION_TYPE_CHECKIN_APPROVAL_WORKFLOW_STATUS.value(),
                "checkinDto", new JSONObject().put("checkin_id", 99).put("approval_status", "2").put("name", "X")
                        .put("person_to_meet", "Y").put("photo", "").toString())));
        assertTrue(App.getApp().getDbHelper().getNotificationTableDao().queryForAll().isEmpty());
        assertNull(stored());
        assertTrue(posted().isEmpty());
        // The broadcast still goes out although there was no local check-in to apply the status
        // to.
        assertTrue(broadcastSent());
    }
}
