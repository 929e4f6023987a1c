package ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import ma.database.CheckInTable;
import ma.utils.AppConstants;
import ma.utils.SharedPref;
import ma.visitortracker.CheckOutActivity;
import ma.visitortracker.Fragments.CheckOutFragment;
import ma.visitortracker.Fragments.DynamicCheckInFragment;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.SetUpActivity;
import ma.visitortracker.checkin.facereco.FaceRecoginitionActivity;
import ma.visitortracker.sms.otp.fragments.SendOTPFragment;
import ma.visitortracker.sms.otp.fragments.VerifyOTPFragment;
import server.StandInServer;

/**
 * Base of the job tests: the stand-in server on 127.0.0.1 with the app pointed at it, and an
 * empty database (the helper outlives each test's Application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTestBase {

    /** The seed's setup code (stubs/server/resources/server/seed.json). */
    protected static final String SETUP_CODE = "DESK-4821";

    protected StandInServer server;

    @Before
    public void startServerWithEmptyData() throws Exception {
        server = StandInServer.start();
        AppConstants.WEB_SERVICE_URL = server.url();
        App.getApp().getDbHelper().deleteAllData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds: AsyncTasks run on real threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Sets the device up as SetUpActivity does with the seed's setup code (J3). */
    protected void setUpDevice() throws Exception {
        final SharedPref sharedPref = new SharedPref(App.getApp());
        sharedPref.setSetUpCode(SETUP_CODE);
        sharedPref.setFcmRegistrationDone(false);
        Robolectric.buildActivity(SetUpActivity.class).setup();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sharedPref.isFcmRegistrationDone();
            }
        });
    }

    /** Home as Android starts it from the intent (null: a plain start). */
    protected static HomeScreenActivity startHome(Intent intent) {
        return Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
    }

    /** Taps Home's tile of that title. */
    protected static void tapTile(HomeScreenActivity home, int title) {
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.tvTitle)).getText().toString().equals(home.getString(title))) {
                tile.performClick();
            }
        }
    }

    /** The check-in flow's step on Home, once it is one of that kind with its view. */
    protected static <T extends Fragment> T awaitStep(final HomeScreenActivity home, final Class<T> kind) throws Exception {
        final Fragment[] step = new Fragment[1];
        await(() -> {
            Fragment flow = home.getSupportFragmentManager().findFragmentByTag("CheckinFlowFragment");
            step[0] = flow == null ? null : flow.getChildFragmentManager().findFragmentById(R.id.sub_fragment_container);
            return kind.isInstance(step[0]) && step[0].getView() != null;
        });
        return kind.cast(step[0]);
    }

    /** Types into the form's fields: tag, text, tag, text... */
    protected static void fill(DynamicCheckInFragment form, String... tagsAndTexts) {
        for (int i = 0; i < tagsAndTexts.length; i += 2) {
            ((EditText) form.getView().findViewWithTag(tagsAndTexts[i])).setText(tagsAndTexts[i + 1]);
        }
    }

    /** Types part of a name into Person To Meet and taps the one suggestion, that employee. */
    protected static void pickEmployee(DynamicCheckInFragment form, String typed, String name) {
        fill(form, "person_to_meet", typed);
        shadowOf(Looper.getMainLooper()).idle();
        // the list shows while the keypad is open; a test has no keypad, so it is laid out here
        RecyclerView suggestions = (RecyclerView) form.getView().findViewById(R.id.rvContacts);
        layOut(suggestions);
        assertEquals(1, suggestions.getChildCount());
        View suggestion = suggestions.getChildAt(0);
        assertEquals(name, ((TextView) suggestion.findViewById(R.id.contact_name)).getText().toString());
        suggestion.performClick();
    }

    /** Taps Next on a valid form: the visitor's row is saved and the kiosk goes back to Home. */
    protected static CheckInTable next(HomeScreenActivity home, DynamicCheckInFragment form, String name) throws Exception {
        shadowOf(home).clearNextStartedActivities();
        form.getView().findViewById(R.id.setup_button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        return App.getApp().getDbHelper().getCheckInTableDao().queryForEq("visitor_name", name).get(0);
    }

    /** Types the six digits into the OTP step's boxes and taps Continue. */
    protected static void enterOtp(View otpStep, String otp) {
        int[] boxes = {R.id.ed_enter_otp_1, R.id.ed_enter_otp_2, R.id.ed_enter_otp_3,
                R.id.ed_enter_otp_4, R.id.ed_enter_otp_5, R.id.ed_enter_otp_6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) otpStep.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        otpStep.findViewById(R.id.btn_otp_continue).performClick();
    }

    /**
     * A visitor checks in at the kiosk (J4-J6): Home's mobile-verification tile, their number,
     * verified with the stand-in's OTP or skipped, the form with Daniel Okafor to meet, Next.
     */
    protected CheckInTable checkInAtKiosk(String name, String contact, String company, boolean verify) throws Exception {
        HomeScreenActivity home = startHome(null);
        tapTile(home, R.string.mobile_verification);
        View send = awaitStep(home, SendOTPFragment.class).getView();
        ((EditText) send.findViewById(R.id.ed_enter_number)).setText(contact);
        if (verify) {
            send.findViewById(R.id.btn_send_otp).performClick();
            enterOtp(awaitStep(home, VerifyOTPFragment.class).getView(), server.lastOtp("91", contact));
        } else {
            send.findViewById(R.id.btn_next_skip_otp).performClick();
        }
        DynamicCheckInFragment form = awaitStep(home, DynamicCheckInFragment.class);
        fill(form, "name", name, "contact", contact, "company", company);
        pickEmployee(form, "dan", "Daniel Okafor");
        return next(home, form, name);
    }

    /** Takes a picture on the face screen and waits for the dialog of its answer (J7). */
    protected static Dialog takePicture(FaceRecoginitionActivity activity) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_continue).performClick();
        await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest != null && latest.isShowing() && latest.findViewById(R.id.tvMessage) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A visitor checks in by face (J7): the picture, Continue, the form on Home, Next. */
    protected CheckInTable checkInByFace(String name, String contact) throws Exception {
        FaceRecoginitionActivity face = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();
        shadowOf(face).clearNextStartedActivities();
        takePicture(face).findViewById(R.id.btn_okay).performClick();
        HomeScreenActivity home = startHome(shadowOf(face).getNextStartedActivity());
        DynamicCheckInFragment form = awaitStep(home, DynamicCheckInFragment.class);
        fill(form, "name", name, "contact", contact);
        pickEmployee(form, "dan", "Daniel Okafor");
        return next(home, form, name);
    }

    /** Taps Checkout by the visitor in the check-out list (J9); the done screen isn't run, so nothing is sent. */
    protected static void checkOutFromList(final String name) throws Exception {
        CheckOutActivity activity = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        CheckOutFragment pages = (CheckOutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.check_out_container);
        final RecyclerView list = (RecyclerView) pages.adapter.getItem(1).getView().findViewById(R.id.rv_checkout_visitor_list);
        final View[] checkout = new View[1];
        await(() -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_checked_in_visitor_name)).getText().toString())) {
                    checkout[0] = list.getChildAt(i).findViewById(R.id.btnCheckout);
                }
            }
            return checkout[0] != null;
        });
        checkout[0].performClick();
        await(() -> App.getApp().getDbHelper().getCheckInTableDao().queryForEq("visitor_name", name).get(0).checked_out_status);
    }

    /** Lays a list out on a 1000 x 2000 screen, so that its rows are there to read and tap. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    protected static CheckInTable reload(CheckInTable row) throws Exception {
        return App.getApp().getDbHelper().getCheckInTableDao().queryForId(row.id);
    }
}
