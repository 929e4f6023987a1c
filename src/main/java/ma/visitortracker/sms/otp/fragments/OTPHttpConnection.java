package ma.visitortracker.sms.otp.fragments;

import android.content.Context;

import java.util.List;

import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;

import org.json.JSONObject;

/**
 * The OTP, sign-in and approval requests: an HttpConnection that also keeps the server's message
 * of an answer that isn't "success" in failureMessage, for the callback to read.
 */
public class OTPHttpConnection<T> extends HttpConnection<T> {

    public String failureMessage;

    public OTPHttpConnection(boolean showProgress, Context context, List<T> result, Class<T> type, GetResultFromServerInterface callback, String serviceName, JSONObject body) {
        super(showProgress, context, result, type, callback, serviceName, body);
    }

    @Override
    protected void onPostExecute(String status) {
        if (!status.equalsIgnoreCase("success") && jsonObject != null) {
            failureMessage = jsonObject.optString("message", null);
        }
        super.onPostExecute(status);
    }
}
