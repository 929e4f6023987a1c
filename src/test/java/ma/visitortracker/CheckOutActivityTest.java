/*
 * Checks checking out from the list in CheckOutActivity. A local kiosk check-in and one stored as
 * from another kiosk both appear on the list page, and the search box filters them by company or
 * number. Checking one out opens CheckOutDoneActivity for a rating. The rating is saved on the
 * row, and after the done screen is paused, the checkout and rating must reach the server. names
 * lays the list out, reads the shown names and sorts them, so the comparisons do not depend on row
 * order.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import ma.KioskTestBase;
import ma.StoredCheckIns;
import ma.database.CheckInTable;
import ma.visitortracker.Fragments.CheckOutFragment;

/** J9: check-out from the list. */
public class CheckOutActivityTest extends KioskTestBase {

    @Test
    public void listsLocalAndServerCheckInsSearchesAndChecksOut() throws Exception {
        setUpDevice();
        final CheckInTable local = checkInAtKiosk("Ravi Kumar", "9000000001", "Acme", false);
        StoredCheckIns.atAnotherKiosk("Mei Lin", "9000000002", "Globex");

        ActivityController<CheckOutActivity> controller = Robolectric.buildActivity(CheckOutActivity.class).setup();
        CheckOutFragment pages = (CheckOutFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.check_out_container);
        // Page 1 of the pager holds the list; page 0 is the QR scanner.
        View page = pages.adapter.getItem(1).getView();
        final RecyclerView list = page.findViewById(R.id.rv_checkout_visitor_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of 2 means both the local row and the other kiosk's row have loaded.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("[Mei Lin, Ravi Kumar]", names(list));

        EditText search = page.findViewById(R.id.ed_search_bar);
        // The lower-case "glob" matches only the other kiosk's company, so the search covers the
        // company field and ignores case.
        search.setText("glob");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("[Mei Lin]", names(list));
        // A term that matches nothing hides the list and shows the empty view instead.
        search.setText("zz");
        final View empty = page.findViewById(R.id.emptyView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, list.getVisibility());
        // Searching by number must make the list visible again as well as filter it.
        search.setText("9000000001");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("[Ravi Kumar]", names(list));

        // After the filter only one row is laid out, so child 0 is that row.
        list.getChildAt(0).findViewById(R.id.btnCheckout).performClick();
        Intent done = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CheckOutDoneActivity.class.getName(), done.getComponent().getClassName());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is laid out again on each poll, so the rebound row's button text is
                // current.
                layOut(list);
                return ((TextView) list.getChildAt(0).findViewById(R.id.btnCheckout)).getText().toString().equals("Checked Out");
            }
        });
        assertTrue(reload(local).checked_out_status);

        ActivityController<CheckOutDoneActivity> doneScreen = Robolectric.buildActivity(CheckOutDoneActivity.class, done).setup();
        assertEquals("Ravi Kumar", ((TextView) doneScreen.get().findViewById(R.id.tv_checked_in_visitor_name)).getText().toString());
        View submit = doneScreen.get().findViewById(R.id.btnSubmitRating);
        submit.performClick(); // no star chosen: refused, and the visitor may still rate or skip
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertTrue(doneScreen.get().findViewById(R.id.btn_skip_rating).hasOnClickListeners());
        ((RatingBar) doneScreen.get().findViewById(R.id.rating_bar)).setRating(4);
        doneScreen.get().findViewById(R.id.btnSubmitRating).performClick();
        // The chosen star count is stored on the local row at once, before any sync.
        assertEquals(4, reload(local).getRating());
        // Pausing the done screen comes before the wait for the checkout sync status below.
        doneScreen.pause();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "true".equals(reload(local).getChecked_out_sync_status());
            }
        });
        JsonObject stored = server.checkin(reload(local).serverId);
        assertEquals("Ravi Kumar", stored.get("name").getAsString());
        assertTrue(stored.get("checked_out_status").getAsBoolean());
        assertEquals(4, stored.get("rating").getAsInt());
    }

    private static String names(RecyclerView list) {
        layOut(list);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_checked_in_visitor_name)).getText().toString());
        }
        // Sorting makes the result independent of the order in which the adapter lays out rows.
        Collections.sort(names);
        return names.toString();
    }
}
