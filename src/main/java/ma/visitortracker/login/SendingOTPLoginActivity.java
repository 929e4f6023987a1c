/*
 * Sends the OTP request for the number chosen on the previous screen and, on success, moves to
 * VerifyOTPLoginActivity. onCreate builds one JSON body from the mobile_no, iso_code and
 * country_code extras plus the Firebase device token. It then calls generateOTP at once, and the
 * retry button calls it again with the same body. Each call runs OTPHttpConnection with the
 * "sendOTP" operation on the thread pool and reports back through getResultFromServerInterface.
 * That callback either records the send time and opens the verification screen, or shows the retry
 * button with a toast.
 */
package ma.visitortracker.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import ma.utils.GetResultFromServerInterface;
import ma.visitortracker.R;
import ma.visitortracker.sms.otp.bean.OTPResponse;
import ma.visitortracker.sms.otp.fragments.OTPHttpConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingOTPLoginActivity extends AppCompatActivity
{

    /**
     * Built once in onCreate and reused unchanged by every retry.
     */
    private JSONObject jsonObject = new JSONObject();
    private ProgressBar progressBar;
    private Button btn_try_again;
    /**
     * Static wall-clock milliseconds of the last successful send, shared by all instances; stays 0
     * until a send succeeds.
     */
    public static long SEND_SMS_TIME = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sending_otp_activity);
        Bundle bundle = getIntent().getExtras();
        // On a JSONException the trace is printed and the keys after the failing put are skipped,
        // but the request is still sent.
        try{
            jsonObject.put("mobile_no", bundle.getString("mobile_no"));
            jsonObject.put("iso_code", bundle.getString("iso_code"));
            jsonObject.put("country_code", bundle.getString("country_code"));
            jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
        }
        catch(JSONException e)
        {
                e.printStackTrace();
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_try_again = (Button) findViewById(R.id.btn_try_again);
        btn_try_again.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                generateOTP();
            }
        });
        generateOTP();
    }
    private void generateOTP()
    {
        // The retry button is hidden while a request runs, so it cannot start a second request
        // before the callback brings it back.
        btn_try_again.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        OTPHttpConnection<OTPResponse> otpHttpConnection = new OTPHttpConnection<>(false, SendingOTPLoginActivity.this, new ArrayList<OTPResponse>(), OTPResponse.class, getResultFromServerInterface, "sendOTP", jsonObject);
        // The thread pool executor runs this task alongside other AsyncTasks instead of queueing
        // it behind them.
        otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // On a sent OTP, moves on to the verification screen; otherwise offers a retry
    GetResultFromServerInterface getResultFromServerInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String resultStatus, List<?> resultObj) {
            // The progress bar is hidden first, whatever the outcome.
            progressBar.setVisibility(View.GONE);
            if (resultStatus.equalsIgnoreCase("success")) {
                // With a "success" status but an empty list or a non-OTPResponse first element, no
                // branch below runs and the retry button stays hidden.
                if (resultObj != null && !resultObj.isEmpty())
                    if (resultObj.get(0) instanceof OTPResponse)
                    {
                        OTPResponse otpResponse = (OTPResponse) resultObj.get(0);

                        // Only this exact message, ignoring case, counts as sent; any other server
                        // message takes the retry path.
                        if (otpResponse.getMessage().equalsIgnoreCase("OTP sent successfully"))
                        {
                            btn_try_again.setVisibility(View.GONE);
                            // Recorded just before leaving, so the timestamp marks the send that
                            // the verification screen follows.
                            SEND_SMS_TIME = System.currentTimeMillis();
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile_no", getIntent().getExtras().getString("mobile_no"));
                            bundle.putString("iso_code", getIntent().getExtras().getString("iso_code"));
                            bundle.putString("country_code", getIntent().getExtras().getString("country_code"));
                            // jsonData is forwarded exactly as received in the incoming extras.
                            bundle.putString("jsonData", getIntent().getExtras().getString("jsonData"));
                            Intent intent = new Intent(SendingOTPLoginActivity.this, VerifyOTPLoginActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from verification does
                            // not return here.
                            finish();
                        }
                        else
                        {
                            btn_try_again.setVisibility(View.VISIBLE);
                            Toast.makeText(SendingOTPLoginActivity.this, "OTP Sent Failed", Toast.LENGTH_LONG).show();
                        }
                    }
            }
            else
            {
                // Any status other than "success" shows the retry button with a connectivity
                // toast.
                btn_try_again.setVisibility(View.VISIBLE);
                Toast.makeText(SendingOTPLoginActivity.this, "We are facing trouble to send OTP. Please make sure your internet is working properly.", Toast.LENGTH_LONG).show();
            }

        }
    };
}
