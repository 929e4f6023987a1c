/*
 * Writes values through the two preference wrappers and reads them back through fresh instances:
 * AppSharedPreferences through a second getInstance call, and SharedPref through new objects. The
 * reading SharedPref is built on App.getApp() rather than the Robolectric context, so the test
 * also checks that both contexts reach the same stored values.
 */
package ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ma.utils.SharedPref;
import telteno.utils.AppSharedPreferences;

/** J26: values kept in the preferences are read back by a new instance. */
@RunWith(RobolectricTestRunner.class)
public class KeptPreferencesTest {

    @Test
    public void storedValuesAreReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(context);
        preferences.setLocationId("42");
        preferences.setDBCopied(true);
        AppSharedPreferences again = AppSharedPreferences.getInstance(context);
        assertEquals("42", again.getLocationId());
        assertTrue(again.isDBCopied());

        new SharedPref(context).setPrinterIP("192.168.1.50");
        new SharedPref(context).setVisitorPurpose(2);
        new SharedPref(context).setDBCopied(true);
        SharedPref sharedPref = new SharedPref(App.getApp());
        assertEquals("192.168.1.50", sharedPref.getPrinterIP());
        assertEquals(2, sharedPref.getVisitorPurpose());
        assertTrue(sharedPref.isDBCopied());
    }
}
