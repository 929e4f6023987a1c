/*
 * Sends the OTP request for the number passed in and moves on once the server confirms the SMS
 * went out. onActivityCreated builds the request body from the arguments once, then calls
 * generateOTP, which the try-again button repeats with the same body. The result handler accepts
 * only a success whose first item is an OTPResponse with the message "OTP sent successfully". On
 * that it stamps SEND_SMS_TIME and swaps this screen for VerifyOTPFragment with the same
 * arguments. Every other outcome, including a thrown exception, brings back the try-again button.
 */
package ma.visitortracker.sms.otp.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class SendingOTPFragment extends BaseFragment {
    private Button btn_try_again;
    /**
     * Built once from the arguments and reused for each retry.
     */
    private JSONObject jsonObject = new JSONObject();
    private ProgressBar progressBar;
    private ImageView abs_back_nav,abs_home_nav;
    /**
     * Shared across instances: 0 until the first confirmed send, then the wall-clock milliseconds
     * of the latest one.
     */
    public static long SEND_SMS_TIME = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.sending_otp_activity, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Bundle bundle = getArguments();
        try {
            jsonObject.put("mobile_no", bundle.getString("mobile_no"));
            jsonObject.put("iso_code", bundle.getString("iso_code"));
            jsonObject.put("country_code", bundle.getString("country_code"));
            // The Firebase instance token is sent with the number and country.
            jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        btn_try_again = (Button) getView().findViewById(R.id.btn_try_again);

        btn_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP();
            }
        });

        // Must follow the lookup of btn_try_again and progressBar, which generateOTP touches
        // immediately.
        generateOTP();


        abs_back_nav = (ImageView) getView().findViewById(R.id.abs_back_nav);
        abs_home_nav = (ImageView) getView().findViewById(R.id.abs_home_nav);
        abs_back_nav.setVisibility(View.VISIBLE);

        abs_home_nav.setVisibility(View.VISIBLE);
        abs_home_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
                Intent homeActivityIntnet = new Intent(getContext(), HomeScreenActivity.class);
                startActivity(homeActivityIntnet);
            }
        });

        abs_back_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the transaction that showed this screen, returning to the number entry.
                getFragmentManager().popBackStack();
            }
        });
    }

    GetResultFromServerInterface getResultFromServerInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String result, List<?> list) {
            try {
                // Hidden before the isAdded check so the spinner clears even when the answer
                // reaches a detached screen.
                progressBar.setVisibility(View.GONE);
                // The screen was left before the answer came: there is nothing to move on from.
                if (!isAdded()) {
                    return;
                }
                // A success whose list is empty or does not start with an OTPResponse shows the
                // try-again button without a toast.
                if (result.equalsIgnoreCase("success")) {
                    if (list != null && !list.isEmpty() && list.get(0) instanceof OTPResponse) {
                        OTPResponse otpResponse = (OTPResponse) list.get(0);
                        // Only this exact message, ignoring case, counts as sent; any other
                        // message gets the try-again button and a toast.
                        if (otpResponse.getMessage().equalsIgnoreCase("OTP sent successfully")) {
                            btn_try_again.setVisibility(View.GONE);
                            SEND_SMS_TIME = System.currentTimeMillis();
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile_no", getArguments().getString("mobile_no"));
                            bundle.putString("iso_code", getArguments().getString("iso_code"));
                            bundle.putString("country_code", getArguments().getString("country_code"));
                            bundle.putString("jsonData", getArguments().getString("jsonData"));
                            // capturePhoto falls back to true when it was never set.
                            bundle.putBoolean("capturePhoto", getArguments().getBoolean("capturePhoto", true));

                            // The pop is queued before the replace, so this screen leaves the back
                            // stack and back from VerifyOTPFragment returns to the number entry.
                            getFragmentManager().popBackStack();

                            VerifyOTPFragment fragment = new VerifyOTPFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.sub_fragment_container, fragment, VerifyOTPFragment.class.getSimpleName());
                            fragmentTransaction.addToBackStack(VerifyOTPFragment.class.getSimpleName());
                            fragmentTransaction.commit();
                        } else {
                            btn_try_again.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), "OTP Sent Failed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        btn_try_again.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn_try_again.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getString(R.string.we_are_facing_trouble_to_send_otp), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Catches anything thrown above, for example from a null message in the
                // OTPResponse, and falls back to the try-again state.
                Log.e("SendingOTPFragment", "" + e.getMessage());
                btn_try_again.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), getString(R.string.we_are_facing_trouble_to_send_otp), Toast.LENGTH_LONG).show();
            }
        }
    };

    private void generateOTP() {
        // The button stays hidden while a request is in flight, so it cannot start a second one.
        btn_try_again.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A new task is built per call because an AsyncTask can be executed only once; thread-pool
        // execution lets it run alongside other AsyncTasks.
        OTPHttpConnection<OTPResponse> otpHttpConnection = new OTPHttpConnection<OTPResponse>(false, getContext(), new ArrayList<OTPResponse>(), OTPResponse.class, getResultFromServerInterface, "sendOTP", jsonObject);
        otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
