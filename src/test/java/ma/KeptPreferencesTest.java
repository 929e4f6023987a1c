package ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import telteno.utils.AppSharedPreferences;

/** J26: values kept in the preferences are read back by a new instance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeptPreferencesTest {

    @Test
    public void storedValuesAreReadBack() {
        Application context = RuntimeEnvironment.getApplication();
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(context);
        preferences.setLocationId("42");
        preferences.setDBCopied(true);
        AppSharedPreferences again = AppSharedPreferences.getInstance(context);
        assertEquals("42", again.getLocationId());
        assertTrue(again.isDBCopied());
    }
}
