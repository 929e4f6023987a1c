/*
 * Resends the login OTP from a screen reached when the first code did not arrive. onCreate builds
 * one JSON request body from the intent's mobile_no, iso_code and country_code extras plus the
 * Firebase instance token, then initUI gates the SMS button on the static
 * SendingOTPLoginActivity.SEND_SMS_TIME. generateOTP posts that body to "sendOTPCall" or "sendOTP"
 * through OTPHttpConnection on the thread-pool executor. Each request has its own callback, which
 * hides the progress bar and, on success, opens VerifyOTPLoginActivity with the same three extras
 * and finishes this activity.
 */
package ma.visitortracker.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

/**
 * Lets the user request the OTP again, by SMS through the button or by call through the layout.
 * The SMS button stays disabled until ONE_MINUTE has passed since
 * SendingOTPLoginActivity.SEND_SMS_TIME.
 */
public class DidNotReceiveCodeLoginActivity extends AppCompatActivity {

    /**
     * Wait before an SMS resend is allowed, in milliseconds.
     */
    private static final long ONE_MINUTE = 60000;
    private RelativeLayout rlOTPCall;
    private Button btn_send_again;
    private EditText edPhoneNumber;
    private ProgressBar progressBar;
    /**
     * Request body shared by the SMS and call requests; it is filled once in onCreate and reused
     * for every resend.
     */
    private JSONObject jsonObject = new JSONObject();
    /**
     * Milliseconds since SEND_SMS_TIME. It is written only on the UI thread, in initUI and in the
     * countdown's posted runnable.
     */
    private long differenceTime = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.did_not_receive_code);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        edPhoneNumber = (EditText) findViewById(R.id.ed_enter_number);
        btn_send_again = (Button) findViewById(R.id.btn_send_again);

        rlOTPCall = (RelativeLayout) findViewById(R.id.rl_btn_otp_call);
        // The activity must be started with extras, or the first bundle.getString throws. A
        // JSONException is only printed, which leaves the body without the remaining fields.
        Bundle bundle = getIntent().getExtras();
        try {
            jsonObject.put("mobile_no", bundle.getString("mobile_no"));
            jsonObject.put("iso_code", bundle.getString("iso_code"));
            jsonObject.put("country_code", bundle.getString("country_code"));
            jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // initUI also wires the call layout, so calls can be requested before the SMS button is
        // enabled.
        initUI();

        btn_send_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                generateOTP(false);

            }
        });

        // The bar is hidden until generateOTP shows it for a request.
        progressBar.setVisibility(View.GONE);

    }

    private void initUI() {
        // SEND_SMS_TIME is a static field of another activity, so the wait counts from the last
        // SMS send made anywhere, including by this screen's own successful resend.
        differenceTime = System.currentTimeMillis() - SendingOTPLoginActivity.SEND_SMS_TIME;
        if (differenceTime < ONE_MINUTE) {
            btn_send_again.setAlpha((float) 0.6);
            btn_send_again.setEnabled(false);

            // counts down every second until the resend button can be enabled again
            Thread countdownThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The loop ends either at the isInterrupted check or when sleep throws
                        // after interrupt(). Both caught exceptions end the thread with no further
                        // action.
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            // Button changes are posted to the UI thread because this loop runs on
                            // a background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    differenceTime = System.currentTimeMillis() - SendingOTPLoginActivity.SEND_SMS_TIME;

                                    // Remaining seconds are whole-second differences. With
                                    // ONE_MINUTE at 60000 ms and 15500 ms elapsed, the label
                                    // reads 60 - 15 = 45.
                                    btn_send_again.setText(getString(R.string.resend_otp) + " " + ((ONE_MINUTE / 1000) - (differenceTime / 1000)));
                                    if (differenceTime >= ONE_MINUTE) {
                                        btn_send_again.setText(R.string.send_sms_again);
                                        btn_send_again.setAlpha(1);
                                        btn_send_again.setEnabled(true);
                                        // Inside the posted Runnable, interrupt() resolves to the
                                        // enclosing countdown thread, which stops the ticking once
                                        // the button is enabled.
                                        interrupt();
                                    }

                                }
                            });
                        }
                    } catch (InterruptedException | NullPointerException e) {
                    }
                }
            };

            countdownThread.start();

        } else {
            // One minute has already passed, so the button is enabled at once and no countdown
            // thread starts.
            btn_send_again.setAlpha(1);
            btn_send_again.setEnabled(true);
            btn_send_again.setText(R.string.send_sms_again);
        }
        rlOTPCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP(true);
            }
        });
    }
    /**
     * call true sends to "sendOTPCall" with the call callback; false sends to "sendOTP" with the
     * SMS callback. Both reuse jsonObject, and the progress bar stays visible until a callback
     * hides it.
     */
    private void generateOTP(boolean call){
        progressBar.setVisibility(View.VISIBLE);
        if(call)
        {
            OTPHttpConnection<OTPResponse> otpHttpConnection = new OTPHttpConnection<>(false, this,
                    new ArrayList(), OTPResponse.class, getResultFromServerInterfaceCallOTP, "sendOTPCall", jsonObject);
            otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            OTPHttpConnection<OTPResponse> otpHttpConnection = new OTPHttpConnection<>(false, this,
                    new ArrayList(), OTPResponse.class, getResultFromServerInterface, "sendOTP", jsonObject);
            otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    /**
     * Handles the result of the call request.
     */
    GetResultFromServerInterface getResultFromServerInterfaceCallOTP = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String result, List<?> response) {
            progressBar.setVisibility(View.GONE);

            // Any "success" result forwards to verification without inspecting the response list;
            // other results leave the user here with a toast.
            if(result.equalsIgnoreCase("success"))
            {
                Bundle bundle = new Bundle();
                bundle.putString("mobile_no", getIntent().getExtras().getString("mobile_no"));
                bundle.putString("iso_code", getIntent().getExtras().getString("iso_code"));
                bundle.putString("country_code", getIntent().getExtras().getString("country_code"));
                Intent intent = new Intent(DidNotReceiveCodeLoginActivity.this, VerifyOTPLoginActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            else
            {
                Toast.makeText(DidNotReceiveCodeLoginActivity.this, "We are facing trouble to send OTP through call. " +
                        "Please check your Number is not on DND.", Toast.LENGTH_LONG).show();
            }



        }
    };
    /**
     * Handles the result of the SMS request.
     */
    GetResultFromServerInterface getResultFromServerInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String result, List<?> response) {
            progressBar.setVisibility(View.GONE);

            if (result.equalsIgnoreCase("success")) {
                // A "success" result with an empty response, or one whose first item is not an
                // OTPResponse, only hides the progress bar: the button and screen stay as they
                // were and no toast appears.
                if (response != null && !response.isEmpty() && response.get(0) instanceof OTPResponse) {
                    // The server message must equal the otp_sent_successfully string resource,
                    // ignoring case; any other message counts as a failed send.
                    if (((OTPResponse) response.get(0)).getMessage().equalsIgnoreCase(getString(R.string.otp_sent_successfully))) {

                        btn_send_again.setAlpha((float) 0.6);
                        btn_send_again.setEnabled(false);
                        // Resetting the static send time restarts the one-minute wait for any
                        // later screen that reads it.
                        SendingOTPLoginActivity.SEND_SMS_TIME = System.currentTimeMillis();

                        Bundle bundle = new Bundle();
                        bundle.putString("mobile_no", getIntent().getExtras().getString("mobile_no"));
                        bundle.putString("iso_code", getIntent().getExtras().getString("iso_code"));
                        bundle.putString("country_code", getIntent().getExtras().getString("country_code"));
                        Intent intent = new Intent(DidNotReceiveCodeLoginActivity.this, VerifyOTPLoginActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();

                    } else {
                        btn_send_again.setAlpha(1);
                        btn_send_again.setEnabled(true);
                        btn_send_again.setText(R.string.send_sms_again);
                        Toast.makeText(DidNotReceiveCodeLoginActivity.this, "OTP Sent Failed", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A non-success result re-enables the button immediately, without waiting out the
                // minute.
                btn_send_again.setAlpha(1);
                btn_send_again.setEnabled(true);
                btn_send_again.setText(R.string.send_sms_again);
                Toast.makeText(DidNotReceiveCodeLoginActivity.this, "We are facing trouble to send OTP. " +
                        "Please make sure your internet is working properly.", Toast.LENGTH_LONG).show();
            }

        }
    };
}
