/*
 * Exercises each server job of HttpConnection and OTPHttpConnection against the test server. A
 * connection gets a result list, a bean class, a callback, the job name and that job's arguments.
 * It is run on the thread pool by run, and its answer is checked through the status and values the
 * Callback recorded. The jobs covered are setup, OTP sign-in, photo upload, check-in sync,
 * checkout and listing, plus an unreachable server. run waits for the background work and then
 * idles the main looper, because the callback is delivered there; reading a Callback earlier would
 * find nulls.
 */
package ma.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ma.KioskTestBase;
import ma.bean.CheckInBean;
import ma.bean.CheckinDtoList;
import ma.bean.PhotoUploadBean;
import ma.bean.SetupCodeBean;
import ma.bean.SyncResponse;
import ma.database.CheckInTable;
import ma.database.CompanyTable;
import ma.database.VisitorPhoto;
import ma.visitortracker.sms.otp.bean.OTPResponse;
import ma.visitortracker.sms.otp.fragments.OTPHttpConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The requests of every server job: answers reach the callback as the callers read them. */
public class HttpConnectionTest extends KioskTestBase {

    @Test
    public void setupAnswerIsParsedIntoTheResultAndKeptWhole() throws Exception {
        List<CompanyTable> companies = new ArrayList<>();
        Callback callback = new Callback();
        HttpConnection<CompanyTable> setup = new HttpConnection<>(false, RuntimeEnvironment.getApplication(), companies, CompanyTable.class, callback, 0, 10, "name", "DESK-4821", "", "setup");
        // The parsed companies are added to the list passed to the constructor, so companies is
        // read after the run for the result.
        run(setup);

        assertEquals("success", callback.status);
        assertEquals("11", companies.get(0).locationId);
        // Besides the mapped bean, jsonObject keeps the whole raw answer, so nested fields such as
        // data.company.name can still be read.
        assertEquals("Harbor Point Offices", setup.jsonObject.getJSONObject("data").getJSONObject("company").getString("name"));
        assertEquals("setup", setup.serviceName);

        Callback wrongCode = new Callback();
        // An unknown setup code must give error with an empty values list, never a partial result.
        run(new HttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<CompanyTable>(), CompanyTable.class, wrongCode, 0, 10, "name", "NOPE", "", "setup"));
        assertEquals("error", wrongCode.status);
        assertTrue(wrongCode.values.isEmpty());
    }

    @Test
    public void operatorSignInGivesTheSetupCodeOrTheServersReason() throws Exception {
        JSONObject operator = new JSONObject().put("country_code", "91").put("mobile_no", "9876543210");
        JSONObject stranger = new JSONObject().put("country_code", "91").put("mobile_no", "9000000001");
        Callback sent = new Callback();
        run(new OTPHttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<OTPResponse>(), OTPResponse.class, sent, "sendOTP", operator));
        // Only the first send is checked. The second makes the server hold an OTP for the
        // unregistered number, so its later mobile-setup can fail on the user rather than on the
        // code.
        run(new OTPHttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<OTPResponse>(), OTPResponse.class, new Callback(), "sendOTP", stranger));
        assertEquals("OTP sent successfully", ((OTPResponse) sent.values.get(0)).getMessage());

        // Prefixing the real OTP with x makes the code wrong for a known number, so Invalid OTP is
        // the only reason left.
        OTPHttpConnection<SetupCodeBean> wrongOtp = mobileSetup(operator.put("otp", "x" + server.lastOtp("91", "9876543210")));
        assertEquals("Invalid OTP", wrongOtp.failureMessage);

        // Here the OTP is correct, so the failure can only come from the number belonging to no
        // user.
        OTPHttpConnection<SetupCodeBean> unknownUser = mobileSetup(stranger.put("otp", server.lastOtp("91", "9000000001")));
        assertEquals("invalid user", unknownUser.failureMessage);

        Callback signedIn = new Callback();
        // put changes operator in place, replacing the wrong otp from the earlier call with the
        // latest correct one.
        OTPHttpConnection<SetupCodeBean> known = new OTPHttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<SetupCodeBean>(), SetupCodeBean.class, signedIn, "mobile-setup", operator.put("otp", server.lastOtp("91", "9876543210")));
        run(known);
        assertEquals("success", signedIn.status);
        assertEquals("DESK-4821", ((SetupCodeBean) signedIn.values.get(0)).getSetup_code());
        // failureMessage stays null on success; it carries the server's reason only in the failure
        // cases above.
        assertNull(known.failureMessage);
    }

    @Test
    public void checkInsGetServerIdsAreCheckedOutAndListed() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visitor.jpg");
        // Arbitrary bytes are written as the picture; after upload they are read back from the
        // served URL and must match byte for byte.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        FileOutputStream out = new FileOutputStream(picture);
        out.write(bytes);
        out.close();
        VisitorPhoto photo = new VisitorPhoto();
        photo.setVisitor_id("5");
        photo.setVisitor_photo(picture.getPath());
        Callback uploaded = new Callback();
        run(new HttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<PhotoUploadBean>(), PhotoUploadBean.class, uploaded, "photo_upload", photo));
        PhotoUploadBean upload = (PhotoUploadBean) uploaded.values.get(0);
        assertEquals("5", upload.getVisitor_id());
        InputStream served = new URL(upload.getImageUrl()).openStream();
        byte[] back = new byte[bytes.length];
        // One read is expected to return all seven bytes; a short read fails this count before the
        // array comparison.
        assertEquals(bytes.length, served.read(back));
        assertArrayEquals(bytes, back);

        CheckInTable row = new CheckInTable();
        row.id = 5;
        row.visitor_name = "Ravi Kumar";
        row.visitor_photo = upload.getImageUrl();
        // The check-in is at 1700000000000 ms, and the checkout below is 360000 ms (six minutes)
        // later.
        row.checkin_time = new Date(1700000000000L);
        row.jsonObject = new JSONObject().put("name", "Ravi Kumar").put("person_to_meet", "Mei Lin").toString();
        Callback synced = new Callback();
        run(new HttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<SyncResponse>(), SyncResponse.class, synced, "sync_checkin", "11", Collections.singletonList(row)));
        CheckInBean stored = ((SyncResponse) synced.values.get(0)).getResCheckInBeanList().get(0);
        // The server echoes the local row id 5 as rowid, which is how an answer is matched back to
        // its local row.
        assertEquals("5", stored.getRowid());
        assertTrue(stored.getModified_on() > 0);

        // The server's id is stored on the row so the checkout request refers to the same server
        // record.
        row.serverId = Long.valueOf(stored.getId());
        row.checked_out_status = true;
        row.checkout_time = new Date(1700000360000L);
        Callback checkedOut = new Callback();
        run(new HttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<SyncResponse>(), SyncResponse.class, checkedOut, "checkout", "11", Collections.singletonList(row)));
        assertEquals(row.serverId, ((SyncResponse) checkedOut.values.get(0)).getCheckouts().get(0).getId());
        // The checkout time comes back as the same epoch millisecond value that was set on the
        // row.
        assertEquals(1700000360000L, ((SyncResponse) checkedOut.values.get(0)).getCheckouts().get(0).getTime());

        Callback listed = new Callback();
        run(new HttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<CheckinDtoList>(), CheckinDtoList.class, listed, "get_all_checkin", new JSONObject().put("location_id", "11")));
        CheckinDtoList list = (CheckinDtoList) listed.values.get(0);
        CheckInBean visitor = list.getCheckInBeanList().get(0);
        assertEquals(row.serverId, visitor.getServerId());
        assertTrue(visitor.isChecked_out_status());
        // getJsonObject keeps the raw list, so fields that were sent only inside the row's
        // jsonObject, such as person_to_meet, can still be read back.
        assertEquals("Mei Lin", new JSONObject(list.getJsonObject()).getJSONArray("checkinDtoList").getJSONObject(0).getString("person_to_meet"));
    }

    @Test
    public void unreachableServerReportsAnError() throws Exception {
        server.stop();
        Callback callback = new Callback();
        List<SyncResponse> responses = new ArrayList<>();
        run(new HttpConnection<>(false, RuntimeEnvironment.getApplication(), responses, SyncResponse.class, callback, "sync_checkin", "11", new ArrayList<CheckInTable>()));

        // With the server stopped, the call must report error, leave the result list empty and
        // clear the static syncInProgress flag, so later syncs are not left blocked.
        assertEquals("error", callback.status);
        assertTrue(responses.isEmpty());
        assertFalse(HttpConnection.syncInProgress);
    }

    /**
     * Runs a mobile-setup call that is expected to fail, asserts the failure status, and returns
     * the connection so the caller can read its failureMessage.
     */
    private OTPHttpConnection<SetupCodeBean> mobileSetup(JSONObject body) throws Exception {
        Callback callback = new Callback();
        OTPHttpConnection<SetupCodeBean> connection = new OTPHttpConnection<>(false, RuntimeEnvironment.getApplication(), new ArrayList<SetupCodeBean>(), SetupCodeBean.class, callback, "mobile-setup", body);
        run(connection);
        assertEquals("failure", callback.status);
        return connection;
    }

    private static void run(HttpConnection<?> connection) throws Exception {
        // get bounds the wait at 20 seconds, so a hung request fails with a TimeoutException
        // instead of hanging the test.
        connection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(20, TimeUnit.SECONDS);
        // The callback is posted to the main looper after the background work ends, so the looper
        // is idled before any Callback is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the last status and values passed to onTaskCompleted; every run in these tests uses a
     * fresh instance, so results never mix.
     */
    private static class Callback implements GetResultFromServerInterface {
        String status;
        List<?> values;

        @Override
        public void onTaskCompleted(String status, List<?> values) {
            this.status = status;
            this.values = values;
        }
    }
}
