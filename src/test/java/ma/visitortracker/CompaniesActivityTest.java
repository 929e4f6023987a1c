package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import ma.App;
import ma.KioskTestBase;

/** J17: the companies of the location, from DataProvider's database as the setup wrote it; a tap opens check-in. */
public class CompaniesActivityTest extends KioskTestBase {

    @Test
    public void theSetUpLocationsCompanyShowsAndATapOpensCheckIn() throws Exception {
        // first launch puts DataProvider's tables in place, then the device is set up, twice
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.buildActivity(LoginScreenActivity.class).setup();
        setUpDevice();
        setUpDevice();

        CompaniesActivity activity = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview_companies);
        assertEquals(1, grid.getChildCount());
        assertEquals("Harbor Point Offices", ((TextView) grid.getChildAt(0).findViewById(R.id.textView_companyname)).getText().toString());
        assertEquals("3 Floor", ((TextView) grid.getChildAt(0).findViewById(R.id.textView_floor)).getText().toString());
        final ImageView logo = grid.getChildAt(0).findViewById(R.id.company_logo);
        // Picasso batches its answers on a delay, so the clock is moved on while the logo loads
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return logo.getDrawable() != null;
        });

        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("company_id"));
        assertEquals(server.url() + "files/terms.html", next.getStringExtra("company_terms_url"));
    }
}
