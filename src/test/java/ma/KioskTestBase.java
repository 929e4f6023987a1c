package ma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import ma.utils.AppConstants;
import ma.utils.SharedPref;
import ma.visitortracker.SetUpActivity;
import server.StandInServer;

/**
 * Base of the job tests: the stand-in server on 127.0.0.1 with the app pointed at it, and an
 * empty database (the helper outlives each test's Application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTestBase {

    /** The seed's setup code (stubs/server/resources/server/seed.json). */
    protected static final String SETUP_CODE = "DESK-4821";

    protected StandInServer server;

    @Before
    public void startServerWithEmptyData() throws Exception {
        server = StandInServer.start();
        AppConstants.WEB_SERVICE_URL = server.url();
        App.getApp().getDbHelper().deleteAllData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds: AsyncTasks run on real threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Sets the device up as SetUpActivity does with the seed's setup code (J3). */
    protected void setUpDevice() throws Exception {
        final SharedPref sharedPref = new SharedPref(App.getApp());
        sharedPref.setSetUpCode(SETUP_CODE);
        Robolectric.buildActivity(SetUpActivity.class).setup();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sharedPref.isFcmRegistrationDone();
            }
        });
    }
}
