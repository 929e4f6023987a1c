/*
 * Drives operator login by mobile OTP through the send, sending, verify and did-not-receive
 * screens under Robolectric, against the test server inherited from KioskTestBase. sendOtp types a
 * number and follows each started intent until it reaches the verify screen. type fills the digit
 * boxes. Each test then reads the code the server last issued for a country code and number, and
 * checks the next screen, the stored setup code, toasts or the resend paths. The static
 * SendingOTPLoginActivity.SEND_SMS_TIME is shared state that the resend test sets before building
 * each screen.
 */
package ma.visitortracker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ma.App;
import ma.KioskTestBase;
import ma.utils.SharedPref;
import ma.visitortracker.LoginScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.SetUpActivity;

/** J2: operator login by mobile OTP. */
public class SendOTPLoginActivityTest extends KioskTestBase {

    /**
     * The six single-digit OTP boxes in screen order; type indexes this array by character
     * position, so an OTP longer than six characters would run past its end.
     */
    private static final int[] OTP_BOXES = {R.id.ed_enter_otp_1, R.id.ed_enter_otp_2, R.id.ed_enter_otp_3,
            R.id.ed_enter_otp_4, R.id.ed_enter_otp_5, R.id.ed_enter_otp_6};

    /** Sends the OTP for the number through SendingOTPLoginActivity; returns its intent to the verify screen. */
    private static Intent sendOtp(SendOTPLoginActivity send, String number) throws Exception {
        ((EditText) send.findViewById(R.id.ed_enter_number)).setText(number);
        // Clicking only records the started intent; Robolectric does not launch it, so the sending
        // screen is built by hand from that intent.
        send.findViewById(R.id.btn_send_otp).performClick();
        final SendingOTPLoginActivity sending = Robolectric.buildActivity(SendingOTPLoginActivity.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        // The verify intent is read only after the sending screen finishes, since that is when it
        // hands over to the verify screen.
        await(sending::isFinishing);
        Intent toVerify = shadowOf(sending).getNextStartedActivity();
        assertEquals(VerifyOTPLoginActivity.class.getName(), toVerify.getComponent().getClassName());
        return toVerify;
    }

    /**
     * Fills boxes from the first; a shorter code leaves the later boxes untouched, which the
     * five-digit case in the refusal test relies on.
     */
    private static void type(VerifyOTPLoginActivity verify, String otp) {
        for (int i = 0; i < otp.length(); i++) {
            ((EditText) verify.findViewById(OTP_BOXES[i])).setText(otp.substring(i, i + 1));
        }
    }

    @Test
    public void operatorSignsInByOtpAndSetUpOpens() throws Exception {
        // Built only so the end of this test can check that sign-in also finishes the login
        // screen.
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        SendOTPLoginActivity send = Robolectric.buildActivity(SendOTPLoginActivity.class).setup().get();
        Intent toVerify = sendOtp(send, "9876543210");
        // No country was picked, so the verify intent carries the default code "91".
        assertEquals("91", toVerify.getStringExtra("country_code"));

        final VerifyOTPLoginActivity verify = Robolectric.buildActivity(VerifyOTPLoginActivity.class, toVerify).setup().get();
        type(verify, server.lastOtp("91", "9876543210"));
        verify.findViewById(R.id.btn_otp_continue).performClick();
        await(verify::isFinishing);

        assertEquals(SetUpActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // A successful sign-in stores SETUP_CODE in SharedPref; the refusal test checks that it
        // stays empty when sign-in fails.
        assertEquals(SETUP_CODE, new SharedPref(App.getApp()).getSetupCode());
        assertTrue(login.isFinishing() && send.isFinishing());
    }

    @Test
    public void shortNumberIsRefusedAndThePickedCountryIsSent() throws Exception {
        SendOTPLoginActivity send = Robolectric.buildActivity(SendOTPLoginActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.ed_enter_number)).setText("987");
        // Three digits are refused before any screen starts: the test expects a toast and no
        // started activity.
        send.findViewById(R.id.btn_send_otp).performClick();
        assertEquals("Please Enter your Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(send).getNextStartedActivity());

        EditText country = (EditText) send.findViewById(R.id.ed_enter_number_country_iso);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP touch on the country field opens the picker fragment, which the test
        // reads as the manager's first fragment.
        country.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> true);
        Fragment picker = send.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) picker.getView().findViewById(R.id.recyclerView);
        // A RecyclerView has no view holders until it is measured and laid out, so it is given an
        // exact 480x800 size to make position 0 exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // 61:AU:Australia
        // tapped before the picker's scroll, due 50 ms after it opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("+61", country.getText().toString());

        ((EditText) send.findViewById(R.id.ed_enter_number)).setText("412345678");
        send.findViewById(R.id.btn_send_otp).performClick();
        Intent toSending = shadowOf(send).getNextStartedActivity();
        // The picked country reaches the sending screen as the code without its plus sign, "61",
        // and the ISO code "AU".
        assertEquals("61", toSending.getStringExtra("country_code"));
        assertEquals("AU", toSending.getStringExtra("iso_code"));
    }

    @Test
    public void incompleteWrongOtpAndUnknownOperatorAreRefused() throws Exception {
        SendOTPLoginActivity send = Robolectric.buildActivity(SendOTPLoginActivity.class).setup().get();
        VerifyOTPLoginActivity verify = Robolectric.buildActivity(VerifyOTPLoginActivity.class, sendOtp(send, "9876543210")).setup().get();
        String otp = server.lastOtp("91", "9876543210");
        type(verify, otp.substring(0, 5));
        verify.findViewById(R.id.btn_otp_continue).performClick();
        // With only five digits filled, continue does nothing visible; the progress bar stays
        // GONE.
        assertEquals(View.GONE, verify.findViewById(R.id.progressBar).getVisibility());

        ((EditText) verify.findViewById(R.id.ed_enter_otp_6)).setText("" + (char) ('0' + (otp.charAt(5) - '0' + 1) % 10));
        verify.findViewById(R.id.btn_otp_continue).performClick();
        await(() -> "Invalid OTP. Please Try Again".equals(ShadowToast.getTextOfLatestToast()));

        // This number gets a genuine OTP, but the server refuses it with the insufficient-access
        // toast.
        VerifyOTPLoginActivity stranger = Robolectric.buildActivity(VerifyOTPLoginActivity.class, sendOtp(send, "9000000001")).setup().get();
        type(stranger, server.lastOtp("91", "9000000001"));
        stranger.findViewById(R.id.btn_otp_continue).performClick();
        await(() -> "You do not have sufficient access. Kindly contact your admin".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal finishes its screen, and the stored setup code stays empty.
        assertFalse(verify.isFinishing() || stranger.isFinishing());
        assertEquals("", new SharedPref(App.getApp()).getSetupCode());
    }

    @Test
    public void didNotReceiveCodeResendsBySmsAfterAMinuteOrByCall() throws Exception {
        SendOTPLoginActivity send = Robolectric.buildActivity(SendOTPLoginActivity.class).setup().get();
        VerifyOTPLoginActivity verify = Robolectric.buildActivity(VerifyOTPLoginActivity.class, sendOtp(send, "9876543210")).setup().get();
        String first = server.lastOtp("91", "9876543210");
        verify.findViewById(R.id.tv_did_not_receive).performClick();
        Intent toResend = shadowOf(verify).getNextStartedActivity();

        // The SMS was sent 59 s ago: the button waits out the last second of the minute.
        SendingOTPLoginActivity.SEND_SMS_TIME = System.currentTimeMillis() - 59000;
        final DidNotReceiveCodeLoginActivity bySms = Robolectric.buildActivity(DidNotReceiveCodeLoginActivity.class, toResend).setup().get();
        final View sendAgain = bySms.findViewById(R.id.btn_send_again);
        // With 59 s gone, the button starts disabled and becomes enabled once the minute is up.
        assertFalse(sendAgain.isEnabled());
        await(sendAgain::isEnabled);
        sendAgain.performClick();
        await(bySms::isFinishing);
        assertEquals(VerifyOTPLoginActivity.class.getName(), shadowOf(bySms).getNextStartedActivity().getComponent().getClassName());
        String second = server.lastOtp("91", "9876543210");
        assertNotEquals(first, second);

        // Zero puts the last SMS far in the past; the call path is tested on a fresh screen built
        // from the same resend intent.
        SendingOTPLoginActivity.SEND_SMS_TIME = 0;
        final DidNotReceiveCodeLoginActivity byCall = Robolectric.buildActivity(DidNotReceiveCodeLoginActivity.class, toResend).setup().get();
        byCall.findViewById(R.id.rl_btn_otp_call).performClick();
        await(byCall::isFinishing);
        assertEquals(VerifyOTPLoginActivity.class.getName(), shadowOf(byCall).getNextStartedActivity().getComponent().getClassName());
        // The call delivers yet another code, different from the second SMS code.
        assertNotEquals(second, server.lastOtp("91", "9876543210"));
    }
}
