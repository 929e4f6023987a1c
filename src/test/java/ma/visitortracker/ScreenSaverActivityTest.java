/*
 * Tests the screen saver: its background colour and logo come from the location stored at setup,
 * and a touch sends the kiosk back to Home with the task cleared. The logo loads asynchronously,
 * so the test keeps advancing the main looper until the image view has a drawable, or until a
 * real-time deadline passes.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import ma.KioskTestBase;

/** J15: the location's logo and colour from the prefs; a touch returns to check-in. */
public class ScreenSaverActivityTest extends KioskTestBase {

    @Test
    public void showsTheLocationAndATouchOpensCheckIn() throws Exception {
        setUpDevice();
        ScreenSaverActivity activity = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();

        // The background is the location colour saved in the prefs at setup.
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.screen_saver_bg).getBackground();
        assertEquals(Color.parseColor("#1E5AA8"), background.getColor());
        // Picasso batches its answers on a delay, so the clock is moved on while the logo loads
        ImageView logo = activity.findViewById(R.id.image_screen_saver);
        // The deadline is 15 seconds of real time. Each turn sleeps 20 ms and moves the looper
        // clock on by 100 ms, so delayed results can be delivered.
        for (long end = System.currentTimeMillis() + 15000; logo.getDrawable() == null; Thread.sleep(20)) {
            assertTrue("logo not loaded", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        long now = SystemClock.uptimeMillis();
        // One touch-down event at (10, 10) is enough for the screen saver to close and open Home.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        // Home is opened with FLAG_ACTIVITY_CLEAR_TASK, so the screen saver does not remain in the
        // back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
