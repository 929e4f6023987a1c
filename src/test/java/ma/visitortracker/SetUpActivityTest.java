/*
 * Tests device setup from a stored setup code. SetUpActivity fetches the location's data, fills
 * the local tables and prefs, registers for push and opens Home. Tests change the server's seed
 * through reflection to simulate a changed language or missing employees and form fields. Another
 * test reruns setup from the launcher after the last app version is reset, and an unknown code is
 * cleared while a missing code leads back to login.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import ma.App;
import ma.KioskTestBase;
import ma.database.CompanyTable;
import ma.database.VizitatorDBHelper;
import ma.utils.SharedPref;
import server.StandInServer;

/** J3: device setup by the stored setup code. */
public class SetUpActivityTest extends KioskTestBase {

    /** The stand-in's seed, which its setup answers from. */
    private JsonObject seed() throws Exception {
        // The server keeps its seed in a private field, so it is read by reflection. Changes to
        // the returned object are then seen by the server's later answers.
        Field seed = StandInServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return (JsonObject) seed.get(server);
    }

    @Test
    public void seededCodeFillsTheTablesRegistersForPushAndOpensHome() throws Exception {
        final SharedPref sharedPref = new SharedPref(App.getApp());
        sharedPref.setSetUpCode(SETUP_CODE);
        final SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Setup runs asynchronously, so the test waits until the activity finishes before checking
        // what it stored.
        await(setUp::isFinishing);

        assertEquals(HomeScreenActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
        VizitatorDBHelper db = App.getApp().getDbHelper();
        List<CompanyTable> companies = db.getCompanyTableDao().queryForAll();
        // The tables now hold the seeded location: one company with id 7, three employees, six
        // form fields and two pre-check-in fields.
        assertEquals(1, companies.size());
        assertEquals(7, companies.get(0).companyId);
        assertEquals(3, db.getEmployeeTableDao().countOf());
        assertEquals(6, db.getVisitorFormTableDao().countOf());
        assertEquals(2, db.getPreChecInVisitorFormTableDao().countOf());
        assertEquals(3, db.getCompanyFeaturesTableDao().countOf());
        assertEquals(3, db.getCheckinSubFeaturesTableDao().countOf());
        assertEquals(1, db.getThemeTableDao().countOf());
        assertEquals(1, db.getAppLanguageDao().countOf());
        assertEquals("11", sharedPref.getLocationId());
        assertEquals("#1E5AA8", sharedPref.getLocationBGColor());
        assertEquals(server.url() + "files/logo.png", sharedPref.getLocationImage());
        // Both prefs flags are set only after the data is written and the push registration is
        // done.
        assertTrue(sharedPref.isDATAWrittenOnDB() && sharedPref.isFcmRegistrationDone());
        // The first push token sent to the server carries the location id "11".
        assertEquals("11", server.pushTokens.get(0).get("location_id").getAsString());
    }

    @Test
    public void aRepeatedSetupReplacesTheFeatureTables() throws Exception {
        setUpDevice();
        // the location has moved to another language since
        seed().getAsJsonObject("location").getAsJsonObject("language").addProperty("id", 2);
        // an app update: the stored setup code is set up again from the launcher
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The last app version is set to 0, so the launcher treats the run as an update and starts
        // setup again.
        new SharedPref(App.getApp()).setAppLastVersion(0);
        Robolectric.buildActivity(LoginScreenActivity.class).setup();
        // The setup start is read from the application, and the intent is passed on to the
        // SetUpActivity built next.
        Intent setUpAgain = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(SetUpActivity.class.getName(), setUpAgain.getComponent().getClassName());
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, setUpAgain).setup().get();
        await(setUp::isFinishing);

        RecyclerView tiles = (RecyclerView) startHome(null).findViewById(R.id.recyclerView);
        // After the second setup there are still three tiles, three pager pages and one language
        // row, so the tables were replaced rather than added to.
        assertEquals(3, tiles.getAdapter().getItemCount());
        SwipeFunctionActivity pager = Robolectric.buildActivity(SwipeFunctionActivity.class).setup().get();
        assertEquals(3, pager.viewPager.getAdapter().getCount());
        assertEquals(1, App.getApp().getDbHelper().getAppLanguageDao().countOf());
    }

    @Test
    public void aLocationWithoutEmployeesOrFormFieldsIsSetUp() throws Exception {
        // The employee and checkin keys are set to JSON null in the seed, so the location has
        // neither employees nor form fields.
        seed().add("employee", JsonNull.INSTANCE);
        seed().add("checkin", JsonNull.INSTANCE);
        SharedPref sharedPref = new SharedPref(App.getApp());
        sharedPref.setSetUpCode(SETUP_CODE);
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // The wait also ends on any toast, so a failed setup is caught without running to the time
        // limit.
        await(() -> setUp.isFinishing() || ShadowToast.getTextOfLatestToast() != null);

        assertTrue(setUp.isFinishing());
        VizitatorDBHelper db = App.getApp().getDbHelper();
        assertEquals(1, db.getCompanyTableDao().countOf());
        assertEquals(0, db.getEmployeeTableDao().countOf());
        assertEquals(0, db.getVisitorFormTableDao().countOf());
        // The pre-check-in form comes from its own seed key, so its two rows are still stored.
        assertEquals(2, db.getPreChecInVisitorFormTableDao().countOf());
        assertTrue(sharedPref.isDATAWrittenOnDB() && sharedPref.isFcmRegistrationDone());
    }

    @Test
    public void unknownCodeIsRefusedAndNoCodeGoesBackToLogin() throws Exception {
        final SharedPref sharedPref = new SharedPref(App.getApp());
        // A code the server does not know is refused with a toast, cleared from the prefs, and
        // nothing is stored.
        sharedPref.setSetUpCode("DESK-0000");
        Robolectric.buildActivity(SetUpActivity.class).setup();
        await(() -> "Incorrect Setup Code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sharedPref.getSetupCode());
        assertEquals(0, App.getApp().getDbHelper().getCompanyTableDao().countOf());

        // With the code now "", setup sends the user to login with FLAG_ACTIVITY_CLEAR_TASK and
        // finishes.
        SetUpActivity noCode = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        Intent intent = shadowOf(noCode).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(noCode.isFinishing());
    }
}
