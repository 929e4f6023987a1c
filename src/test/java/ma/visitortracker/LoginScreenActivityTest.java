/*
 * Tests the launcher: on a first run it requests permissions. Once the permissions are granted, it
 * routes by stored state. It sends the user to OTP sign-in with no setup code, to setup with a
 * stored code, and to Home once the device is set up. The test also checks the sign-up link on
 * both screens that use the login layout.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import ma.App;
import ma.KioskTestBase;
import ma.utils.SharedPref;
import ma.visitortracker.login.SendOTPLoginActivity;

/** J1: the launcher screen asks for permissions and routes by the stored state. */
public class LoginScreenActivityTest extends KioskTestBase {

    /**
     * Both permissions that the launcher requests are granted on the application, so later
     * launches see them as held.
     */
    private static void grantPermissions() {
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void firstRunAsksPermissionsAndTheSignInCardOpensOtpLogin() {
        // Without granted permissions the sign-in card is still visible, and both permissions are
        // among those requested.
        LoginScreenActivity first = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.cv_sign_in_mobile).getVisibility());
        assertTrue(Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));

        grantPermissions();
        // A second launch, now with permissions, is used for the sign-in click and marks the
        // database as copied.
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.cv_sign_in_mobile).performClick());
        assertEquals(SendOTPLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new SharedPref(App.getApp()).isDBCopied());
    }

    @Test
    public void storedSetupCodeGoesToSetUpAndASetUpDeviceToHome() throws Exception {
        grantPermissions();
        SharedPref sharedPref = new SharedPref(App.getApp());
        // With a stored setup code the launcher goes to setup and finishes, and it keeps the code
        // for setup to use.
        sharedPref.setSetUpCode(SETUP_CODE);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        assertEquals(SetUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(SETUP_CODE, sharedPref.getSetupCode());

        // Once the device is set up, the same launch goes to Home instead.
        setUpDevice();
        LoginScreenActivity again = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Both screens that show the login layout take its sign-up link to the web page screen. */
    @Test
    public void signUpLinkOpensTheWebPageScreen() {
        // The same checks run on both screens in turn.
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(LoginScreenActivity.class, LaunchScreen.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ArrayList<View> links = new ArrayList<>();
            // The link is found by its sign-up text, not by id, and the first match is clicked.
            activity.getWindow().getDecorView().findViewsWithText(links, activity.getString(R.string.sign_up), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(links.get(0).performClick());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TermsActivity.class.getName(), intent.getComponent().getClassName());
            // The web page screen gets an https address in its terms_url extra.
            assertTrue(intent.getStringExtra("terms_url").startsWith("https://"));
        }
    }
}
