package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import ma.App;
import ma.KioskTestBase;
import ma.bean.SetUpBean;
import ma.database.DataProvider;

/** J17: the companies of the location, from DataProvider's database; a tap opens check-in. */
public class CompaniesActivityTest extends KioskTestBase {

    @Test
    public void companiesOfTheLocationShowAndATapOpensCheckIn() throws Exception {
        // first launch puts DataProvider's tables in place, then the device is set up (location 11)
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.buildActivity(LoginScreenActivity.class).setup();
        setUpDevice();
        insertCompanies("11", "{\"company_id\": \"7\", \"name\": \"Harbor Point Offices\", \"terms\": \"" + server.url()
                + "files/terms.html\", \"floor\": \"3\"}, {\"company_id\": \"8\", \"name\": \"Quay Labs\", \"terms\": \"\"}");
        insertCompanies("12", "{\"company_id\": \"9\", \"name\": \"Elsewhere Ltd\"}");

        CompaniesActivity activity = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview_companies);
        assertEquals(2, grid.getChildCount());
        assertEquals("Harbor Point Offices", ((TextView) grid.getChildAt(0).findViewById(R.id.textView_companyname)).getText().toString());
        assertEquals("3 Floor", ((TextView) grid.getChildAt(0).findViewById(R.id.textView_floor)).getText().toString());

        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("company_id"));
        assertEquals(server.url() + "files/terms.html", next.getStringExtra("company_terms_url"));
    }

    /** Stores the companies as DataProvider takes them from a setup answer. */
    private static void insertCompanies(String locationId, String companies) {
        SetUpBean setUp = new Gson().fromJson("{\"companies\": [" + companies + "]}", SetUpBean.class);
        new DataProvider(App.getApp()).insertCompaniesData(Collections.singletonList(setUp), locationId, "1700000000000", "1");
    }
}
