/*
 * Sends a refreshed Firebase token to the server and records whether that succeeded.
 * onTokenRefresh reads the token and passes it to sendRegistrationToServer. That method takes the
 * first stored company row and posts its location and company ids with the token through
 * HttpConnection. The callback then sets the shared "FCM registration done" flag from the reported
 * status.
 */
package ma.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.sql.SQLException;
import java.util.List;

import ma.App;
import ma.database.CompanyTable;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String TAG = "MyFirebaseIIDService";
	private HttpConnection<Object> connection;
	private SharedPref sharedPref;
	/**
	 * Reads sharedPref, which sendRegistrationToServer assigns before starting the request, so the
	 * callback only works after that method has run. The flag ends true only when the status
	 * equals "success", ignoring case.
	 */
	GetResultFromServerInterface onTaskCompleted = new GetResultFromServerInterface() {
		@Override
		public void onTaskCompleted(String status, List<?> values) {
			sharedPref.setFcmRegistrationDone(false);
			if (status.equalsIgnoreCase("success")) {
				sharedPref.setFcmRegistrationDone(true);
			}
		}
	};

	@Override
	public void onTokenRefresh() {
		//Getting registration token
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		//Noting the refresh on logcat without the token itself
		Log.d(TAG, "Refreshed token received");

		sendRegistrationToServer(refreshedToken);
	}

	private void sendRegistrationToServer(String token) {
		sharedPref = new SharedPref(getApplicationContext());
		// Cleared up front, so it stays false if no request is sent or the request fails.
		sharedPref.setFcmRegistrationDone(false);
		List<CompanyTable> companyList = null;
		try {
			companyList = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Nothing is sent when the query throws, no company is stored, or the first row has no
		// location id.
		if (companyList != null && !companyList.isEmpty()) {
			// Only the first row is used; any other stored companies are ignored.
			String locationId = companyList.get(0).locationId;
			int companyId = companyList.get(0).companyId;
			if (locationId != null && !locationId.isEmpty()) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("device_id", "");
					jsonObject.put("device_token", token);
					jsonObject.put("location_id", locationId);
					jsonObject.put("company_id", companyId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// HttpConnection receives the JSON body, the "register_fcm" name and the callback;
				// the result it reports decides the flag.
				connection = new HttpConnection<>(false, this,
						null, null, onTaskCompleted, "register_fcm",
						jsonObject);
				connection.execute();
			}
		}
	}

}
