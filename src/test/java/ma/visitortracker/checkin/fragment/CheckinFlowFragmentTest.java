/*
 * Walks the OTP check-in flow inside HomeScreenActivity: the tile opens CheckinFlowFragment, whose
 * child fragment manager swaps SendOTPFragment, SendingOTPFragment, VerifyOTPFragment and
 * DidNotReceiveCodeFragment in sub_fragment_container until DynamicCheckInFragment shows the form.
 * The helpers share the controller, home and flow fields set by openMobileVerification, and
 * current, view and field always read the step now in the container, so they only work after the
 * flow has been found. The test server keeps the last OTP it sent per country code and number,
 * which the tests type back. Several tests stop the activity or leave a step while a request is
 * out, to check where a late answer leaves the visitor.
 */
package ma.visitortracker.checkin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import ma.KioskTestBase;
import ma.utils.SharedPref;
import ma.App;
import ma.visitortracker.Fragments.DynamicCheckInFragment;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.TermsActivity;
import ma.visitortracker.sms.otp.fragments.DidNotReceiveCodeFragment;
import ma.visitortracker.sms.otp.fragments.SendOTPFragment;
import ma.visitortracker.sms.otp.fragments.SendingOTPFragment;
import ma.visitortracker.sms.otp.fragments.VerifyOTPFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J5: a visitor's number verified by OTP, from the mobile-verification tile to the form. */
public class CheckinFlowFragmentTest extends KioskTestBase {

    /**
     * Ten digits, sent with country code 91, so the verify screen shows +91 followed by them.
     */
    private static final String NUMBER = "9811122233";

    /**
     * Kept so tests can drive Home's lifecycle by hand, pausing, stopping and resuming it in the
     * middle of the flow.
     */
    private ActivityController<HomeScreenActivity> controller;
    private HomeScreenActivity home;
    private CheckinFlowFragment flow;

    /** Opens the mobile-verification tile of Home. */
    private void openMobileVerification() throws Exception {
        setUpDevice();
        controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        home = controller.get();
        tapTile(home, R.string.mobile_verification);
        // Waiting for the send step first makes sure the flow fragment is in place before it is
        // looked up by its tag.
        awaitStep(home, SendOTPFragment.class);
        flow = (CheckinFlowFragment) home.getSupportFragmentManager().findFragmentByTag("CheckinFlowFragment");
    }

    private Fragment current() {
        // The step is read by container id, so it follows every replace; it is null until a step
        // has been added.
        return flow.getChildFragmentManager().findFragmentById(R.id.sub_fragment_container);
    }

    private View view(int id) {
        return current().getView().findViewById(id);
    }

    /** Types the number and taps Verify; waits for the OTP screen. */
    private void sendOtp() throws Exception {
        ((EditText) view(R.id.ed_enter_number)).setText(NUMBER);
        view(R.id.btn_send_otp).performClick();
        awaitStep(home, VerifyOTPFragment.class);
    }

    private String field(String tag) {
        // The form's inputs are matched by tags such as name and contact.
        return ((EditText) current().getView().findViewWithTag(tag)).getText().toString();
    }

    /** The server's record of a visitor who checked in before, as the kiosk's sync sends it. */
    private void serverKnowsVisitor() throws Exception {
        // The inner form travels as a string under jsonObject, with employee_id 102 and purpose 2
        // beside it; the first test expects 102 back as the stored person-to-meet id.
        JSONObject form = new JSONObject().put("name", "Ravi Menon").put("contact", NUMBER)
                .put("email", "ravi@example.org").put("company", "Menon Traders").put("person_to_meet", "Daniel Okafor").put("purpose", App.BUSINESS);
        JSONObject checkin = new JSONObject().put("jsonObject", form.toString()).put("employee_id", "102").put("purpose", "2");
        JSONObject body = new JSONObject().put("location_id", "11").put("checkins", new JSONArray().put(checkin));
        // The record is posted straight to the sync endpoint, outside the app, so the server knows
        // NUMBER before any lookup; the 200 confirms it was taken.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "checkinApi/v1/checkin/sync").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void verifiedNumberReachesTheFormPrefilledFromTheServersRecord() throws Exception {
        openMobileVerification();
        serverKnowsVisitor();

        sendOtp();
        assertEquals("+91" + NUMBER, ((TextView) view(R.id.tv_disp_number)).getText().toString());
        // The code typed is the server's last one for country 91 and NUMBER, the one just sent.
        enterOtp(current().getView(), server.lastOtp("91", NUMBER));
        awaitStep(home, DynamicCheckInFragment.class);

        assertEquals("Ravi Menon", field("name"));
        assertEquals(NUMBER, field("contact"));
        assertEquals("ravi@example.org", field("email"));
        assertEquals("Menon Traders", field("company"));
        assertEquals("Daniel Okafor", field("person_to_meet"));
        // employee_id from the server record is stored as the person-to-meet id, and the purpose
        // spinner shows the record's purpose.
        assertEquals("102", new SharedPref(App.getApp()).getPersonToMeetID());
        assertEquals(App.BUSINESS, ((AppCompatSpinner) current().getView().findViewWithTag("purpose")).getSelectedItem().toString());
    }

    @Test
    public void wrongOtpShowsItsMessageAndStays() throws Exception {
        openMobileVerification();
        sendOtp();
        String otp = server.lastOtp("91", NUMBER);
        // Only the sixth character changes, 0 to 1 and anything else to 0, so the code always
        // differs from the one sent: 482913 becomes 482910.
        String wrong = otp.substring(0, 5) + (otp.charAt(5) == '0' ? '1' : '0');

        enterOtp(current().getView(), wrong);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The server's rejection comes back as this toast, and the verify step stays.
        assertEquals("You do not have sufficient access. Kindly contact your admin.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof VerifyOTPFragment);
    }

    @Test
    public void unknownNumberReachesAnEmptyForm() throws Exception {
        openMobileVerification();
        sendOtp();
        enterOtp(current().getView(), server.lastOtp("91", NUMBER));
        awaitStep(home, DynamicCheckInFragment.class);
        // With no record for the number the form opens with the name left empty.
        assertEquals("", field("name"));
    }

    @Test
    public void shortNumberIsRefusedAndSkipLooksTheVisitorUp() throws Exception {
        openMobileVerification();
        serverKnowsVisitor();
        ((EditText) view(R.id.ed_enter_number)).setText("981");
        view(R.id.btn_send_otp).performClick();
        assertEquals(home.getString(R.string.please_enter_your_number), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof SendOTPFragment);

        ((EditText) view(R.id.ed_enter_number)).setText(NUMBER);
        // Skip goes past the OTP and looks the number up directly.
        view(R.id.btn_next_skip_otp).performClick();
        // the kiosk is left while the visitor is looked up, and comes back
        controller.pause().saveInstanceState(new Bundle()).stop();
        awaitStep(home, DynamicCheckInFragment.class);
        controller.restart().start().resume();
        assertEquals("Ravi Menon", field("name"));
        // No OTP was ever sent for the number on this path.
        assertEquals(null, server.lastOtp("91", NUMBER));
    }

    @Test
    public void didNotReceiveCodeWaitsForSmsButCallsAtOnceWithANewCode() throws Exception {
        openMobileVerification();
        sendOtp();
        String first = server.lastOtp("91", NUMBER);

        view(R.id.tv_did_not_receive).performClick();
        awaitStep(home, DidNotReceiveCodeFragment.class);
        // The SMS resend button starts disabled, while the call option works at once.
        assertFalse(view(R.id.btn_send_again).isEnabled());

        view(R.id.rl_btn_otp_call).performClick();
        awaitStep(home, VerifyOTPFragment.class);
        // The call sends a fresh code, different from the first, and that code is the one that
        // verifies.
        String second = server.lastOtp("91", NUMBER);
        assertNotNull(second);
        enterOtp(current().getView(), second);
        awaitStep(home, DynamicCheckInFragment.class);
        assertNotEquals(first, second);
        // ends the resend countdown's thread, which stops once the screen is gone
        controller.pause().stop().destroy();
    }

    @Test
    public void skipWithoutTheRevisitLookupTakesTheTypedNumber() throws Exception {
        setUpDevice();
        // display_form and skip_revisit_verification open the flow at the send step, and skip then
        // carries the typed number into the form without a lookup.
        home = startHome(new Intent(App.getApp(), HomeScreenActivity.class).putExtra("display_form", true)
                .putExtra("skip_revisit_verification", true));
        awaitStep(home, SendOTPFragment.class);
        flow = (CheckinFlowFragment) home.getSupportFragmentManager().findFragmentByTag("CheckinFlowFragment");
        ((EditText) view(R.id.ed_enter_number)).setText(NUMBER);
        view(R.id.btn_next_skip_otp).performClick();
        awaitStep(home, DynamicCheckInFragment.class);
        assertEquals(NUMBER, field("contact"));
    }

    /** Taps Verify and waits no longer than for the sending step to start; returns its view. */
    private View startSending() {
        ((EditText) view(R.id.ed_enter_number)).setText(NUMBER);
        view(R.id.btn_send_otp).performClick();
        // The pending replace runs at once, so the sending step is in place while its request is
        // still out.
        flow.getChildFragmentManager().executePendingTransactions();
        assertTrue(current() instanceof SendingOTPFragment);
        return current().getView();
    }

    /** Taps back on the step at once, before its request is answered; waits for the answer. */
    private void backBeforeTheAnswer(final View step) throws Exception {
        // abs_back_nav is the step's own back arrow; the pop runs at once, and the wait lasts
        // until the step hides its progress bar when its request is answered.
        step.findViewById(R.id.abs_back_nav).performClick();
        flow.getChildFragmentManager().executePendingTransactions();
        await(() -> step.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void aStepLeftBeforeItsAnswerLeavesTheVisitorWhereTheyWent() throws Exception {
        openMobileVerification();
        // Leaving the sending step early returns to the send step, and the late answer does not
        // move the visitor on.
        backBeforeTheAnswer(startSending());
        assertTrue(current() instanceof SendOTPFragment);

        sendOtp();
        view(R.id.tv_did_not_receive).performClick();
        View resend = awaitStep(home, DidNotReceiveCodeFragment.class).getView();
        view(R.id.rl_btn_otp_call).performClick();
        // The same for the resend step: back lands on verify, and the code sent by the call still
        // verifies.
        backBeforeTheAnswer(resend);
        assertTrue(current() instanceof VerifyOTPFragment);
        enterOtp(current().getView(), server.lastOtp("91", NUMBER));
        awaitStep(home, DynamicCheckInFragment.class);
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingTheKioskWhileTheCodeIsSentOffersToSendItAgain() throws Exception {
        openMobileVerification();
        final View sending = startSending();
        // Home is stopped while the code is being sent; after the answer the sending step must
        // offer try again instead of moving on.
        controller.pause().saveInstanceState(new Bundle()).stop();
        await(() -> sending.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        controller.restart().start().resume();

        assertEquals(View.VISIBLE, sending.findViewById(R.id.btn_try_again).getVisibility());
        // Try again sends the code anew and leads to the verify step.
        sending.findViewById(R.id.btn_try_again).performClick();
        awaitStep(home, VerifyOTPFragment.class);
    }

    @Test
    public void agreementTextOpensTheCompanyTerms() throws Exception {
        openMobileVerification();
        view(R.id.textview_agreement).performClick();
        android.content.Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        // The terms URL given to TermsActivity is the terms.html file on the test server.
        assertEquals(server.url() + "files/terms.html", terms.getStringExtra("terms_url"));
    }
}
