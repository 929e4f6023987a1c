/*
 * Runs the login step where the user types a six-digit one-time code sent to their phone and
 * exchanges it for a setup code. Each of six single-character boxes has a text watcher that sets
 * its slot in a shared boolean array and moves focus forward. Continue runs only when every slot
 * is true; it then joins the six digits into a shared JSON body and sends it to the "mobile-setup"
 * endpoint on a background task. The callback stores the returned setup code, opens the setup
 * screen and broadcasts finish actions so earlier login screens close, or shows a toast chosen
 * from the response type.
 */
package ma.visitortracker.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.bean.SetupCodeBean;
import ma.utils.GetResultFromServerInterface;
import ma.utils.SharedPref;
import ma.visitortracker.R;
import ma.visitortracker.SetUpActivity;
import ma.visitortracker.sms.otp.bean.OTPResponse;
import ma.visitortracker.sms.otp.fragments.OTPHttpConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launching intent must carry extras with "mobile_no", "iso_code" and "country_code";
 * "jsonData" is only read to pass on to the resend screen.
 */
public class VerifyOTPLoginActivity extends AppCompatActivity {


    private static final String LOG_TAG = VerifyOTPLoginActivity.class.getSimpleName(); // LOG
    /**
     * Six boxes, each holding one digit of the code, in left-to-right order.
     */
    private EditText ed_enter_otp_1, ed_enter_otp_2, ed_enter_otp_3, ed_enter_otp_4, ed_enter_otp_5, ed_enter_otp_6;
    private ProgressBar progressBar;

    /**
     * Holds the most recent request so the result callback can read its failureMessage; replaced
     * on every call to getSetUpCode.
     */
    OTPHttpConnection<SetupCodeBean> otpHttpConnection;
    private TextView tv_disp_number;
    /**
     * Slot i is true while box i+1 holds exactly one character; validateCode needs all six true.
     */
    private boolean[] allOTPFilledBoolArray = {false, false, false, false, false, false};
    /**
     * One object reused for every request, so a second Continue tap overwrites the same keys
     * rather than adding new ones.
     */
    private JSONObject jsonObject = new JSONObject();

    /**
     * Server messages matched case-insensitively against the OTPResponse message in
     * getResultFromServerInterface.
     */
    public static final String EXPIRED_OTP = "expired OTP";
    public static final String OTP_VERIFIED_SUCCESSFULLY = "OTP verified";
    public static final String INVALID_OTP = "Invalid OTP";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_otp_activity);

        //get the values that were passed through the intent.
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, and these reads would then throw.
        final String mobile_no = bundle.getString("mobile_no");
        final String iso_code = bundle.getString("iso_code");
        final String country_coe = bundle.getString("country_code");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        ed_enter_otp_1 = (EditText) findViewById(R.id.ed_enter_otp_1);
        ed_enter_otp_2 = (EditText) findViewById(R.id.ed_enter_otp_2);
        ed_enter_otp_3 = (EditText) findViewById(R.id.ed_enter_otp_3);
        ed_enter_otp_4 = (EditText) findViewById(R.id.ed_enter_otp_4);
        ed_enter_otp_5 = (EditText) findViewById(R.id.ed_enter_otp_5);
        ed_enter_otp_6 = (EditText) findViewById(R.id.ed_enter_otp_6);

        tv_disp_number = (TextView) findViewById(R.id.tv_disp_number);
        // Shows the number as plus sign, country code, then mobile number with no separators;
        // country code "1" and mobile "5550100" give "+15550100".
        tv_disp_number.setText("+" + country_coe + mobile_no);

        // apply add text change listener for each edit text.
        ed_enter_otp_1.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_1));
        // Every box gets its own watcher, because the watcher picks its slot and next box from the
        // id of the view it was built with.
        ed_enter_otp_2.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_2));
        ed_enter_otp_3.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_3));
        ed_enter_otp_4.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_4));
        ed_enter_otp_5.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_5));
        ed_enter_otp_6.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_6));

        //first loading the progress bar will be invisible.
        progressBar.setVisibility(View.GONE);

        // Continue does nothing at all, not even a message, while any box is empty.
        Button btnContinue = (Button) findViewById(R.id.btn_otp_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateCode()) {

                    progressBar.setVisibility(View.VISIBLE);

                    // Prefixing each part with "" makes each Editable join as text; boxes
                    // "1","2","3","4","5","6" give "123456".
                    final String otp = ed_enter_otp_1.getText() + "" + ed_enter_otp_2.getText() + "" + ed_enter_otp_3.getText() + "" + ed_enter_otp_4.getText() + "" + ed_enter_otp_5.getText() + "" + ed_enter_otp_6.getText();
                    // A JSONException is only printed, so the request still goes out with whatever
                    // keys were set before the failure.
                    try {
                        jsonObject.put("iso_code", iso_code);
                        jsonObject.put("country_code", country_coe);
                        jsonObject.put("mobile_no", mobile_no);
                        jsonObject.put("otp", otp);
                        // The Firebase instance token goes along with the code; it may be null if
                        // no token has been issued yet.
                        jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    getSetUpCode(jsonObject);
                }
            }
        });

        // Sends the user to the resend screen with the same four extras this screen was started
        // with.
        TextView btnDidNotReceiveCode = (TextView) findViewById(R.id.tv_did_not_receive);
        btnDidNotReceiveCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Re-reads each value from this activity's intent so the resend screen gets
                // exactly what this screen got.
                bundle.putString("mobile_no", getIntent().getExtras().getString("mobile_no"));
                bundle.putString("iso_code", getIntent().getExtras().getString("iso_code"));
                bundle.putString("country_code", getIntent().getExtras().getString("country_code"));
                bundle.putString("jsonData", getIntent().getExtras().getString("jsonData"));


                Intent intent = new Intent(VerifyOTPLoginActivity.this, DidNotReceiveCodeLoginActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);


            }
        });

    }

    /**
     * @return boolean, return true of false
     * This method will check about all fields are valid or not...
     */
    private boolean validateCode() {

        // Starts true and falls to false at the first empty slot; the loop stops there because one
        // empty box is enough to fail.
        boolean allFieldsAreValids = true;

        for (boolean val : allOTPFilledBoolArray) {
            if (!val) {
                allFieldsAreValids = false;
                break;
            }
        }

        return allFieldsAreValids;
    }

    /**
     * This is our interface methods
     * Here we will get response from server back.
     * It's an asyncTask back.
     */
    GetResultFromServerInterface getResultFromServerInterface = new GetResultFromServerInterface() {

        // Acts only when the first list element is an OTPResponse; a success with a null, empty or
        // other-typed list shows nothing, and a non-success type shows a network message.
        @Override
        public void onTaskCompleted(String responseType, List<?> beanArrayList) {

            //as soon as we get response, we will hide the progress bar.
            progressBar.setVisibility(View.GONE);

            //if success value come then we will proceed else we will break out side.
            if (responseType.equalsIgnoreCase("success")) {


                //if sucessfully we resived some data from server then...
                if (beanArrayList != null && !beanArrayList.isEmpty() && beanArrayList.get(0) instanceof OTPResponse) {

                    Toast toast;
                    // A verified code sends the same shared JSON body on to the setup request.
                    if (((OTPResponse) beanArrayList.get(0)).getMessage().equalsIgnoreCase(OTP_VERIFIED_SUCCESSFULLY)) {
                        getSetUpCode(jsonObject); // this method will try to login


                    } else if (((OTPResponse) beanArrayList.get(0)).getMessage().equalsIgnoreCase(EXPIRED_OTP)) {
                        toast = Toast.makeText(VerifyOTPLoginActivity.this, "OTP has expired. Please generate new OTP.", Toast.LENGTH_LONG);
                        toast.show();

                    } else if (((OTPResponse) beanArrayList.get(0)).getMessage().equalsIgnoreCase(INVALID_OTP)) {
                        // An invalid code is reported as an access problem, not as a wrong code.
                        String msg = "You do not have sufficient access. Kindly contact your admin.";
                        toast = Toast.makeText(VerifyOTPLoginActivity.this, msg, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        toast = Toast.makeText(VerifyOTPLoginActivity.this, "We are facing trouble to verify OTP.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            } else {
                String msg = "We are facing trouble to verify OTP. Please make sure your internet is working properly.";
                Toast toast = Toast.makeText(VerifyOTPLoginActivity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    };
    /**
     * This is our interface methods
     * Here we will get response from server back.
     * It's an asyncTask back.
     */

    GetResultFromServerInterface onTaskCompleted = new GetResultFromServerInterface() {

        // Kept between calls, so after a success with a null list the log shows the size from the
        // previous successful result, or 0 if there was none.
        public ArrayList<SetupCodeBean> setUpBeanList;

        // Handles four kinds of responseType: "success", "error", "failure" and anything else,
        // each compared case-insensitively.
        @Override
        public void onTaskCompleted(String responceType, List<?> beanArrayList) {

            progressBar.setVisibility(View.GONE);
            // Created before the branches because both the success path, to save the code, and the
            // error path, to log the saved code, need it.
            final SharedPref sharedPref = new SharedPref(getApplicationContext());


            if (responceType.equalsIgnoreCase("success")) {
                App.getApp().trackUserAction("Setup", "Setup Data Response", "005");


                if (beanArrayList != null) {
                    // The cast needs the list to be an ArrayList; only element 0 is read.
                    setUpBeanList = (ArrayList<SetupCodeBean>) beanArrayList;
                    if (setUpBeanList.size() > 0) {
                        String setup_code = setUpBeanList.get(0).getSetup_code();

                        // The setup code must be saved before SetUpActivity starts so the new
                        // screen can read it from shared preferences.
                        sharedPref.setSetUpCode(setup_code);

                        Intent intent = new Intent(VerifyOTPLoginActivity.this, SetUpActivity.class);
                        startActivity(intent);

                        // Each action string must match a receiver registered by an earlier login
                        // screen, otherwise that screen stays in the back stack.
                        Intent loginScreenFinishIntent = new Intent("finish.login.screen.activity");
                        sendBroadcast(loginScreenFinishIntent);

                        Intent sendOTPloginScreenFinishIntent = new Intent("finish.send.otp.login.screen.activity");
                        sendBroadcast(sendOTPloginScreenFinishIntent);

                        // Closes this screen so Back from the setup screen does not return to the
                        // code entry.
                        finish();
                    } else {
                        // A success with an empty list is reported as a login failure.
                        Toast.makeText(getBaseContext(), "Unable to login. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Logs only; the user sees no message when a success carries a null list.
                    Log.d("Visitor", "" + (setUpBeanList == null ? 0 : setUpBeanList.size()));
                }
            } else if (responceType.equalsIgnoreCase("error")) {
                // An "error" response is only tracked, with the previously saved setup code, and
                // shows no toast.
                App.getApp().trackUserAction("Setup", "Setup Data Error " + sharedPref.getSetupCode(), "006");

            } else if (responceType.equalsIgnoreCase("failure")) {

                Toast toast;
                // Only a failureMessage of "invalid user" gets its own text; null, "Invalid OTP"
                // and any other message all show the same retry text.
                if (otpHttpConnection != null) {

                    if (otpHttpConnection.failureMessage == null) {
                        toast = Toast.makeText(VerifyOTPLoginActivity.this, "Invalid OTP. Please Try Again", Toast.LENGTH_LONG);
                        toast.show();
                    } else if (otpHttpConnection.failureMessage.equalsIgnoreCase("invalid user")) {
                        toast = Toast.makeText(VerifyOTPLoginActivity.this, "You do not have sufficient access. Kindly contact your admin", Toast.LENGTH_LONG);
                        toast.show();
                    } else if (otpHttpConnection.failureMessage.equalsIgnoreCase("Invalid OTP")) {
                        toast = Toast.makeText(VerifyOTPLoginActivity.this, "Invalid OTP. Please Try Again", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        toast = Toast.makeText(VerifyOTPLoginActivity.this, "Invalid OTP. Please Try Again", Toast.LENGTH_LONG);
                        toast.show();
                    }

                } else {
                    toast = Toast.makeText(VerifyOTPLoginActivity.this, "Invalid OTP. Please Try Again", Toast.LENGTH_LONG);
                    toast.show();
                }


            } else {
                // Any response type other than success, error or failure ends here.
                Toast toast = Toast.makeText(VerifyOTPLoginActivity.this, "Please try again later.", Toast.LENGTH_LONG);
                toast.show();
            }

        }
    };

    /**
     * This method will call our server for get Setup data.
     */
    public void getSetUpCode(JSONObject jsonObject) {

        // Shows the spinner here as well, so the request from the verified-OTP path also shows
        // progress.
        progressBar.setVisibility(View.VISIBLE);
        App.getApp().trackUserAction("Setup", "Setup Data Request", "004");

        // The arguments are an initial false flag, this activity, an empty list, the bean class
        // the response is read into, the callback, the endpoint name and the JSON body.
        otpHttpConnection = new OTPHttpConnection<>(false, this, new ArrayList<SetupCodeBean>(), SetupCodeBean.class,
                onTaskCompleted, "mobile-setup", jsonObject);

        // Runs on the shared thread pool rather than the default serial executor, so this request
        // does not wait behind other AsyncTasks.
        otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    //-----------------------TextWathcers for EditTexts-------------------------------------

    /**
     * this generic text watcher add on all edit texts.
     * for each editText.
     */
    public class GenericTextWatcher implements TextWatcher {

        /**
         * The box this watcher was added to; its id selects the case in afterTextChanged.
         */
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * One character marks the slot filled and moves focus to the next box; zero clears it; any
         * other length leaves the slot as it was.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();


            // Switching on the id lets a single watcher class serve all six boxes.
            switch (view.getId()) {

                case R.id.ed_enter_otp_1:
                    if (text.length() == 1) {
                        ed_enter_otp_2.requestFocus();
                        allOTPFilledBoolArray[0] = true;
                    } else if (text.length() == 0) {
                        allOTPFilledBoolArray[0] = false;
                    }
                    break;

                case R.id.ed_enter_otp_2:
                    if (text.length() == 1) {
                        ed_enter_otp_3.requestFocus();
                        allOTPFilledBoolArray[1] = true;
                    } else if (text.length() == 0) {
                        allOTPFilledBoolArray[1] = false;
                    }
                    break;

                case R.id.ed_enter_otp_3:
                    if (text.length() == 1) {
                        allOTPFilledBoolArray[2] = true;
                        ed_enter_otp_4.requestFocus();
                    } else if (text.length() == 0) {
                        allOTPFilledBoolArray[2] = false;
                    }
                    break;


                case R.id.ed_enter_otp_4:
                    if (text.length() == 1) {
                        ed_enter_otp_5.requestFocus();
                        allOTPFilledBoolArray[3] = true;
                    } else if (text.length() == 0) {
                        allOTPFilledBoolArray[3] = false;
                    }
                    break;

                case R.id.ed_enter_otp_5:
                    if (text.length() == 1) {
                        ed_enter_otp_6.requestFocus();
                        allOTPFilledBoolArray[4] = true;
                    } else if (text.length() == 0) {
                        allOTPFilledBoolArray[4] = false;
                    }
                    break;

                case R.id.ed_enter_otp_6:
                    // The last box only records its state, as there is no box after it to focus.
                    if (text.length() == 1) {
                        allOTPFilledBoolArray[5] = true;
                    } else if (text.length() == 0) {
                        allOTPFilledBoolArray[5] = false;
                    }
                    break;

            }
        }
    }

    /**
     * Moves focus back to the previous box when the current box is empty, so deleting can run from
     * right to left.
     */
    public class MyKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Logs every event passed in, down and up alike, under the same label.
            Log.i(LOG_TAG, "onKeyUp " + event);
            switch (keyCode) {
                // Only events reported with KEYCODE_UNKNOWN are handled here; every other key code
                // falls through to the default return of false.
                case KeyEvent.KEYCODE_UNKNOWN:
                    String text = ((EditText) v).getText().toString();


                    // The first box has no case because there is no box before it, yet the event
                    // is still consumed.
                    switch (v.getId()) {
                        case R.id.ed_enter_otp_2:
                            if (text.length() == 0) {
                                ed_enter_otp_1.requestFocus();
                            }
                            break;
                        case R.id.ed_enter_otp_3:
                            if (text.length() == 0) {
                                ed_enter_otp_2.requestFocus();
                            }
                            break;
                        case R.id.ed_enter_otp_4:
                            if (text.length() == 0) {
                                ed_enter_otp_3.requestFocus();
                            }
                            break;

                        case R.id.ed_enter_otp_5:
                            if (text.length() == 0) {
                                ed_enter_otp_4.requestFocus();
                            }
                            break;

                        case R.id.ed_enter_otp_6:
                            if (text.length() == 0) {
                                ed_enter_otp_5.requestFocus();
                            }
                            break;
                    }

                    break;
                default:
                    // Returning false lets the view handle other keys as usual.
                    return false;
            }
            // Any KEYCODE_UNKNOWN event is consumed, whether or not focus moved.
            return true;
        }
    }
    // ------------------------------- END --------------------------------------------------------------------
}
