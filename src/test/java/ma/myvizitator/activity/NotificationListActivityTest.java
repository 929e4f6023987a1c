/*
 * Pushes a check-in and a check-out message through MyFirebaseMessagingService so that both are
 * stored and posted, then opens NotificationListActivity and reads its RecyclerView. With entries
 * stored, the list shows them newest first, hides the empty view and clears the posted
 * notifications on opening. With nothing stored, it shows the empty view.
 */
package ma.myvizitator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import ma.App;
import ma.KioskTestBase;
import ma.fcm.MyFirebaseMessagingService;
import ma.myvizitator.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J22: the stored push entries, newest first. */
public class NotificationListActivityTest extends KioskTestBase {

    /**
     * Builds a one-message data map with the type and its list under the given key, and delivers
     * it to a newly created service.
     */
    private void push(String type, String listKey, String list) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put(listKey, list);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static String row(RecyclerView list, int position) {
        // Works only after the list has been laid out; before that there is no view holder for the
        // position.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.data)).getText().toString();
    }

    @Test
    public void twoStoredEntriesListNewestFirstAndTheBarIsCleared() {
        String photo = server.url() + "photos/none.jpg";
        push("checkin", "checkin_list", "{\"name\":\"Asha Rao\",\"photo\":\"" + photo + "\"}");
        push("checkout", "checkout_list", "{\"checkinDtoList\":[{\"name\":\"Vik Das\",\"photo\":\"" + photo + "\"}]}");
        NotificationManager manager = (NotificationManager) App.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());

        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_pre_checkins);
        // Measuring and laying out the RecyclerView binds its rows so that row() can read them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        // The check-out, pushed second, sits at position 0, so the newest entry comes first.
        assertEquals("Vik Das has Checked out from the Premises.", row(list, 0));
        assertEquals("Asha Rao has Checked In the Premises.", row(list, 1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_no_telteno_for_today).getVisibility());
        // Opening the list cleared both notifications posted by the pushes.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void noStoredEntriesShowTheEmptyView() {
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_pre_checkins);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_telteno_for_today).getVisibility());
    }
}
