package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ma.App;
import ma.KioskTestBase;
import ma.database.CompanyTable;
import ma.database.VizitatorDBHelper;
import ma.utils.SharedPref;

/** J3: device setup by the stored setup code. */
public class SetUpActivityTest extends KioskTestBase {

    @Test
    public void seededCodeFillsTheTablesRegistersForPushAndOpensHome() throws Exception {
        final SharedPref sharedPref = new SharedPref(App.getApp());
        sharedPref.setSetUpCode(SETUP_CODE);
        final SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        await(setUp::isFinishing);

        assertEquals(HomeScreenActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
        VizitatorDBHelper db = App.getApp().getDbHelper();
        List<CompanyTable> companies = db.getCompanyTableDao().queryForAll();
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
        assertTrue(sharedPref.isDATAWrittenOnDB() && sharedPref.isFcmRegistrationDone());
        assertEquals("11", server.pushTokens.get(0).get("location_id").getAsString());
    }

    @Test
    public void unknownCodeIsRefusedAndNoCodeGoesBackToLogin() throws Exception {
        final SharedPref sharedPref = new SharedPref(App.getApp());
        sharedPref.setSetUpCode("DESK-0000");
        Robolectric.buildActivity(SetUpActivity.class).setup();
        await(() -> "Incorrect Setup Code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sharedPref.getSetupCode());
        assertEquals(0, App.getApp().getDbHelper().getCompanyTableDao().countOf());

        SetUpActivity noCode = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        Intent intent = shadowOf(noCode).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(noCode.isFinishing());
    }
}
