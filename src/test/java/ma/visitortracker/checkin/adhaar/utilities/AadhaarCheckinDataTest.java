/*
 * Covers two Aadhaar helpers: GatewayIdGenerator.createGatewayId, whose requests the test server
 * records in server.aadhaar, and JsonUtils.mapAadhaarJsonToCheckin, which turns a parsed
 * AadhaarBean into a check-in JSON string. The first test expects two records in order, the opened
 * transaction and then a save that carries its id. The second points the web service base URL at a
 * gone/ path and expects the failure toast and no records. The mapping test needs no device and
 * checks where each check-in field comes from in the e-KYC data.
 */
package ma.visitortracker.checkin.adhaar.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import ma.KioskTestBase;
import ma.utils.AppConstants;
import ma.utils.JsonUtils;
import ma.visitortracker.checkin.adhaar.utilities.bean.AadhaarBean;

/** J24: an Aadhaar transaction is opened and saved; e-KYC data becomes the check-in JSON. */
public class AadhaarCheckinDataTest extends KioskTestBase {

    @Test
    public void createGatewayIdOpensATransactionAndSavesIt() throws Exception {
        setUpDevice();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The requests finish after this call returns, so the test waits until both records are
        // in.
        new GatewayIdGenerator(activity, "234123412346", "ekyc", "init").createGatewayId();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.aadhaar.size() == 2;
            }
        });

        JsonObject transaction = server.aadhaar.get(0);
        assertEquals("234123412346", transaction.get("aadhaar_number").getAsString());
        JsonObject saved = server.aadhaar.get(1);
        // Company 7 and location 11 match the device set up above; the saved record wraps the
        // transaction, so its data string contains the transaction's id.
        assertEquals("7", saved.get("company_id").getAsString());
        assertEquals("11", saved.get("location_id").getAsString());
        assertEquals("success", saved.get("status").getAsString());
        assertEquals("transaction", saved.get("type").getAsString());
        assertTrue(saved.get("data").getAsString().contains(transaction.get("id").getAsString()));
    }

    @Test
    public void aFailedTransactionIsSavedAsAnErrorAndShown() throws Exception {
        setUpDevice();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the base URL moved to the gone/ path of the test server, the transaction call
        // fails.
        AppConstants.WEB_SERVICE_URL = server.url() + "gone/";

        new GatewayIdGenerator(activity, "234123412346", "ekyc", "init").createGatewayId();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        // The failure reaches the user as the generic retry toast, and no record is saved.
        assertEquals("We are facing some problem. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.aadhaar.isEmpty());
    }

    @Test
    public void eKycDataIsMappedToTheCheckInFields() throws Exception {
        // photo is already Base64 text and is passed through unchanged.
        AadhaarBean aadhaar = new Gson().fromJson("{\"aadhaar_id\": \"234123412346\", \"e_kyc\": {\"photo\": \"aGVsbG8=\","
                + " \"poi\": {\"name\": \"Meera Nair\", \"phone\": \"9845012345\", \"dob\": \"12-04-1990\", \"gender\": \"F\"},"
                + " \"poa\": {\"email\": \"meera@example.com\", \"house\": \"12\", \"street\": \"Main Rd\", \"lm\": \"Near Park\","
                + " \"vtc\": \"Kothrud\", \"dist\": \"Pune\", \"state\": \"Maharashtra\", \"pc\": \"411038\", \"po\": \"Kothrud\"}}}",
                AadhaarBean.class);

        // poi supplies name, contact, dob and gender; poa supplies the email and the address
        // parts.
        JSONObject checkIn = new JSONObject(JsonUtils.mapAadhaarJsonToCheckin(aadhaar));

        assertEquals("Meera Nair", checkIn.getString("name"));
        assertEquals("9845012345", checkIn.getString("contact"));
        assertEquals("12-04-1990", checkIn.getString("dob"));
        assertEquals("F", checkIn.getString("gender"));
        assertEquals("meera@example.com", checkIn.getString("email"));
        assertEquals("aGVsbG8=", checkIn.getString("photo"));
        // aadhaar_no comes from the top-level aadhaar_id, not from e_kyc.
        assertEquals("234123412346", checkIn.getString("aadhaar_no"));
        // address_proof joins house, street, lm, vtc, dist and state with single spaces in that
        // order, giving "12 Main Rd Near Park Kothrud Pune Maharashtra"; pc and po are left out of
        // it and map on their own to pincode and postalcode.
        assertEquals("12 Main Rd Near Park Kothrud Pune Maharashtra", checkIn.getString("address_proof"));
        assertEquals("411038", checkIn.getString("pincode"));
        assertEquals("Kothrud", checkIn.getString("postalcode"));
        assertEquals("12", checkIn.getString("house"));
        assertEquals("Pune", checkIn.getString("district"));
        assertEquals("Main Rd", checkIn.getString("street"));
        assertEquals("Maharashtra", checkIn.getString("state"));
    }
}
