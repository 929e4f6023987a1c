package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ma.utils.AppConstants;
import ma.visitortracker.LoginScreenActivity;

/**
 * Starts the app in its host, Robolectric, as Android would from the launcher: ma.App, then
 * LoginScreenActivity, against the stand-in server on 127.0.0.1. Prints what the first screen
 * shows. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartKiosk {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        AppConstants.WEB_SERVICE_URL = server.url();
        try {
            Activity activity = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Server: " + server.url());
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            System.out.println("Permissions asked: " + (asked == null ? "none" : Arrays.toString(asked)));
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
