/*
 * Builds SwipeFunctionActivity for a set-up device and checks its pager against the static
 * FEATURES_FRAGMENT_LIST: one page per entry, the fragment class of each entry, and that the index
 * extra selects and resumes a page. The second test opens a step in the check-in flow's child
 * fragment manager and checks that back pops that step before it finishes the activity.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import ma.App;
import ma.KioskTestBase;
import ma.myvizitator.activity.SelectContactActivity;
import ma.visitortracker.Fragments.CheckOutFragment;
import ma.visitortracker.Fragments.TelteNoFragment;
import ma.visitortracker.checkin.fragment.CheckinFlowFragment;

/** J16: a page per company feature, of its kind; the index extra picks the page. */
public class SwipeFunctionActivityTest extends KioskTestBase {

    @Test
    public void eachFeatureGetsItsPageAndIndexPicksOne() throws Exception {
        setUpDevice();
        // Index 2 asks for the third page, the TelteNoFragment one, instead of the first.
        Intent intent = new Intent(App.getApp(), SwipeFunctionActivity.class).putExtra("index", 2);
        SwipeFunctionActivity activity = Robolectric.buildActivity(SwipeFunctionActivity.class, intent).setup().get();

        PagerAdapter adapter = activity.viewPager.getAdapter();
        // Three pages for the features of the set-up device; entries 0 to 2 are told apart by
        // fragment class.
        assertEquals(3, adapter.getCount());
        assertTrue(SwipeFunctionActivity.FEATURES_FRAGMENT_LIST.get(0).getFragment() instanceof CheckinFlowFragment);
        assertTrue(SwipeFunctionActivity.FEATURES_FRAGMENT_LIST.get(1).getFragment() instanceof CheckOutFragment);
        Fragment telteNo = SwipeFunctionActivity.FEATURES_FRAGMENT_LIST.get(2).getFragment();
        assertTrue(telteNo instanceof TelteNoFragment);

        assertEquals(2, activity.viewPager.getCurrentItem());
        // The selected page must be resumed for its view to exist and its button to start the
        // contact picker.
        assertTrue(telteNo.isResumed());
        telteNo.getView().findViewById(R.id.btn_select_contact).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backClosesTheOpenStepOfThePageBeforeTheScreen() throws Exception {
        setUpDevice();
        SwipeFunctionActivity activity = Robolectric.buildActivity(SwipeFunctionActivity.class).setup().get();
        // Without an index extra the pager opens on the first page, the check-in flow.
        assertEquals(0, activity.viewPager.getCurrentItem());
        // a step of the check-in flow opened on top, as its screens open the next one
        Fragment flow = SwipeFunctionActivity.FEATURES_FRAGMENT_LIST.get(0).getFragment();
        // The step goes on the back stack under the tag Step so that back can pop it; the idle
        // runs the commit.
        flow.getChildFragmentManager().beginTransaction().replace(R.id.sub_fragment_container, new Fragment(), "Step")
                .addToBackStack("Step").commit();
        shadowOf(Looper.getMainLooper()).idle();

        // The first back pops only the child step: its entry and fragment are gone and the
        // activity stays.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flow.getChildFragmentManager().getBackStackEntryCount());
        assertNull(flow.getChildFragmentManager().findFragmentByTag("Step"));
        assertFalse(activity.isFinishing());

        // With nothing left to pop, the second back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
