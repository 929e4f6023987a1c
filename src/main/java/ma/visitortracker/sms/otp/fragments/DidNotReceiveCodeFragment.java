/*
 * Lets the user ask again for a one-time code, by SMS or by phone call, after a first send. The
 * mobile number, ISO code and country code come from the fragment's arguments; together with the
 * Firebase device token they form one JSON body that is reused for every request. The SMS button
 * stays disabled until one minute has passed since the shared SendingOTPFragment.SEND_SMS_TIME,
 * and a background thread updates its countdown each second. Both requests go through
 * OTPHttpConnection. On success, the matching callback pops this screen and replaces it with
 * VerifyOTPFragment, carrying the same three arguments.
 */
package ma.visitortracker.sms.otp.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import ma.utils.GetResultFromServerInterface;
import ma.visitortracker.Fragments.BaseFragment;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.sms.otp.bean.OTPResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DidNotReceiveCodeFragment extends BaseFragment
{
    private EditText edPhoneNumber;
    private Button btn_send_again;
    /**
     * Filled once in onActivityCreated and sent unchanged by every generateOTP call, whether by
     * SMS or by phone call.
     */
    private JSONObject jsonObject = new JSONObject();
    /**
     * 60 000 ms, the wait enforced before the SMS can be resent.
     */
    private static final long ONE_MINUTE = 1000 * 60;
    /**
     * Milliseconds since the last SMS send. It is written by initUI and by each countdown tick,
     * and always on the UI thread.
     */
    private long differenceTime = 0;
    private ProgressBar progressBar;
    private ImageView abs_back_nav, abs_home_nav;
    private RelativeLayout rlOTPCall;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.did_not_receive_code, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        edPhoneNumber = (EditText)getView().findViewById(R.id.ed_enter_number);
        btn_send_again = (Button)getView().findViewById(R.id.btn_send_again);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        // The three string arguments are required. getArguments() returning null would throw
        // NullPointerException on the next line, which the JSONException handler does not catch.
        Bundle bundle = getArguments();
        try
        {
            jsonObject.put("mobile_no", bundle.getString("mobile_no"));
            jsonObject.put("iso_code", bundle.getString("iso_code"));
            jsonObject.put("country_code",  bundle.getString("country_code"));
            jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must run after btn_send_again is looked up, since it sets that button's state and may
        // start the countdown that touches it.
        initUI();
        btn_send_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP(false);
            }
        });

        // The call option has no cooldown and stays enabled regardless of SEND_SMS_TIME.
        rlOTPCall = (RelativeLayout) getView().findViewById(R.id.rl_btn_otp_call);
        rlOTPCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP(true);
            }
        });
        abs_back_nav = (ImageView) getView().findViewById(R.id.abs_back_nav);
        abs_home_nav = (ImageView) getView().findViewById(R.id.abs_home_nav);
        abs_back_nav.setVisibility(View.VISIBLE);
        abs_home_nav.setVisibility(View.VISIBLE);
        abs_home_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home
                getActivity().finish();
                // The current activity is finished before the home screen starts, so pressing back
                // from home does not return to this flow.
                Intent homeActivityIntnet = new Intent(getContext(), HomeScreenActivity.class);
                startActivity(homeActivityIntnet);
            }
        });
        abs_back_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

    }

    private void initUI()
    {
        // Example: if the SMS went out 20 s ago, the difference is 20 000 ms, which is under
        // ONE_MINUTE, so the button is disabled and the countdown starts.
        differenceTime = System.currentTimeMillis() - SendingOTPFragment.SEND_SMS_TIME;

        if(differenceTime < ONE_MINUTE) {
            btn_send_again.setAlpha(0.6f);
            btn_send_again.setEnabled(false);
            // The thread sleeps one second and then posts a tick to the UI thread. Because
            // Runnable has no interrupt method, interrupt() inside the tick stops this enclosing
            // thread, ending the loop at its next check or sleep. If getActivity() returns null
            // after detach, the NullPointerException is caught and the thread ends quietly.
            final Thread countdownThread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen may have gone since this tick was posted;
                                    // the countdown then ends with it.
                                    if (!isAdded()) {
                                        interrupt();
                                        return;
                                    }
                                    differenceTime = System.currentTimeMillis() - SendingOTPFragment.SEND_SMS_TIME;
                                    // Integer division gives whole seconds left. At 20 999 ms
                                    // elapsed, 20 999 / 1000 = 20, so the label shows 60 - 20 =
                                    // 40.
                                    btn_send_again.setText(getString(R.string.resend_otp)+" "+(60 - differenceTime / 1000));
                                    // Once a full minute has passed, the button is restored to its
                                    // normal look and the thread is stopped, so ticks do not
                                    // continue after the unlock.
                                    if (differenceTime >= ONE_MINUTE) {
                                        btn_send_again.setText(R.string.send_sms_again);
                                        btn_send_again.setAlpha(1.0f);
                                        btn_send_again.setEnabled(true);
                                        interrupt();

                                    }
                                }
                            });
                        }
                    } catch (NullPointerException | InterruptedException e) {

                    }
                }
            };
            countdownThread.start();
        }
        else
        {
            btn_send_again.setAlpha(1.0f);
            btn_send_again.setEnabled(true);
            btn_send_again.setText(R.string.send_sms_again);
        }
    }

    /**
     * Handles the answer to the phone-call request. The progress bar is hidden before the isAdded
     * check, so it is hidden even when the screen has gone.
     */
    GetResultFromServerInterface getResultFromServerInterfaceCallOTP = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String statusFromServer, List<?> listOfResultDataObj) {

            progressBar.setVisibility(View.GONE);
            // The screen was left before the answer came: there is nothing to move on from.
            if (!isAdded()) {
                return;
            }

            // Unlike the SMS path, a success status here moves on without looking at the returned
            // list.
            if (statusFromServer.equalsIgnoreCase("success")) {


                Bundle bundle = new Bundle();
                bundle.putString("mobile_no", getArguments().getString("mobile_no"));
                bundle.putString("iso_code", getArguments().getString("iso_code"));
                bundle.putString("country_code", getArguments().getString("country_code"));

                // This screen is popped first and VerifyOTPFragment is then added to the back
                // stack, so pressing back from verification skips this screen.
                getFragmentManager().popBackStack();

                // Replace current fragment by this new one
                VerifyOTPFragment fragment = new VerifyOTPFragment();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.sub_fragment_container, fragment, VerifyOTPFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(VerifyOTPFragment.class.getSimpleName());
                fragmentTransaction.commit();

            } else {

                // Any status other than "success" only shows this toast; the call button stays
                // enabled for another try.
                Toast.makeText(getContext(), "We are facing trouble to send OTP through call. Please check your Number is not on DND.", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Handles the answer to the SMS request and sets the resend button's state to match the
     * outcome.
     */
    GetResultFromServerInterface getResultFromServerInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String statusFromServer, List<?> listOfResultDataObj) {


            progressBar.setVisibility(View.GONE);
            // The screen was left before the answer came: there is nothing to move on from.
            if (!isAdded()) {
                return;
            }


            if (statusFromServer.equalsIgnoreCase("success")) {


                // A success status moves on only when the first list element is an OTPResponse. An
                // empty list, a null list or another element type leaves the button as it was,
                // with only the progress bar hidden.
                if (listOfResultDataObj != null && !listOfResultDataObj.isEmpty() && listOfResultDataObj.get(0) instanceof OTPResponse) {
                    OTPResponse otpResponse = (OTPResponse) listOfResultDataObj.get(0);
                    // The server's message must equal the app's own otp_sent_successfully string,
                    // ignoring case. Any other message is treated as a failed send.
                    if (otpResponse.getMessage().equalsIgnoreCase(getString(R.string.otp_sent_successfully))) {
                        btn_send_again.setAlpha(0.6f);
                        btn_send_again.setEnabled(false);
                        // Resets the shared send time, so any countdown that reads SEND_SMS_TIME
                        // restarts from a full minute.
                        SendingOTPFragment.SEND_SMS_TIME = System.currentTimeMillis();



                        Bundle bundle = new Bundle();
                        bundle.putString("mobile_no", getArguments().getString("mobile_no"));
                        bundle.putString("iso_code", getArguments().getString("iso_code"));
                        bundle.putString("country_code", getArguments().getString("country_code"));

                        getFragmentManager().popBackStack();

                        // Replace current fragment by this new one
                        VerifyOTPFragment fragment = new VerifyOTPFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager()
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.sub_fragment_container, fragment, VerifyOTPFragment.class.getSimpleName());
                        fragmentTransaction.addToBackStack(VerifyOTPFragment.class.getSimpleName());
                        fragmentTransaction.commit();

                    }
                   else
                    {
                        // On a failed send the button is re-enabled at once, with no new
                        // countdown, so the user can retry immediately.
                        btn_send_again.setAlpha(1.0f);
                        btn_send_again.setEnabled(true);
                        btn_send_again.setText(R.string.send_sms_again);
                        Toast.makeText(getContext(), R.string.otp_sent_failed, Toast.LENGTH_LONG).show();

                    }
                }

            } else {

                // A non-success status also restores the button for an immediate retry.
                btn_send_again.setAlpha(1.0f);
                btn_send_again.setEnabled(true);
                btn_send_again.setText(R.string.send_sms_again);

                Toast.makeText(getContext(), "We are facing trouble to send OTP. Please make sure your internet is working properly.", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * When call is true, the "sendOTPCall" endpoint is used and the answer goes to
     * getResultFromServerInterfaceCallOTP; otherwise "sendOTP" is used with
     * getResultFromServerInterface. Both send the same jsonObject. The progress bar stays visible
     * until the callback hides it. THREAD_POOL_EXECUTOR lets the request run alongside other
     * AsyncTasks instead of waiting behind them.
     */
    private void generateOTP(boolean call) {

        progressBar.setVisibility(View.VISIBLE);
        if (call) {
            OTPHttpConnection<OTPResponse> otpHttpConnection = new OTPHttpConnection<OTPResponse>(false, getContext(), new ArrayList<OTPResponse>(), OTPResponse.class, getResultFromServerInterfaceCallOTP, "sendOTPCall", jsonObject);
            otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            OTPHttpConnection<OTPResponse> otpHttpConnection = new OTPHttpConnection<OTPResponse>(false, getContext(), new ArrayList<OTPResponse>(), OTPResponse.class, getResultFromServerInterface,"sendOTP", jsonObject);
            otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
