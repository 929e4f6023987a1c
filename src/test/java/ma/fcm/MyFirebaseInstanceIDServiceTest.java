/*
 * Drives MyFirebaseInstanceIDService.onTokenRefresh directly and checks its two outcomes through a
 * shared-preferences flag and the push tokens the test server records. With a device set up, the
 * token is posted together with its location and company. Without one, nothing is posted and the
 * flag is cleared.
 */
package ma.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J20: a refreshed push token is registered for the device's location. */
public class MyFirebaseInstanceIDServiceTest extends KioskTestBase {

    private final SharedPref sharedPref = new SharedPref(App.getApp());

    @Test
    public void tokenRefreshSendsTheTokenAndSetsTheFlag() throws Exception {
        setUpDevice();
        // Resetting the recorded tokens and the flag means the single token and the later true
        // flag can only come from this refresh.
        server.pushTokens.clear();
        sharedPref.setFcmRegistrationDone(false);

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The recorded token is read only once the flag has turned true, after waiting for it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sharedPref.isFcmRegistrationDone();
            }
        });

        assertEquals(1, server.pushTokens.size());
        JsonObject sent = server.pushTokens.get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("device_token").getAsString());
        assertEquals("11", sent.get("location_id").getAsString());
        // The location id is expected as a JSON string and the company id as a number.
        assertEquals(7, sent.get("company_id").getAsInt());
    }

    @Test
    public void withoutASetUpDeviceNothingIsSentAndTheFlagIsCleared() throws Exception {
        // The flag starts true so that clearing it is observable; it is checked straight after the
        // call, with no waiting.
        sharedPref.setFcmRegistrationDone(true);

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        assertFalse(sharedPref.isFcmRegistrationDone());
        assertTrue(server.pushTokens.isEmpty());
    }
}
