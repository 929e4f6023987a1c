/*
 * Drives a six-box entry screen for a one-time code. Each box's text watcher marks its slot as
 * filled or empty in a shared boolean array and moves focus forward, and the continue button sends
 * the code only once every slot is filled. Verification posts the phone details, the joined code
 * and the Firebase device token as "verifyOTP" through OTPHttpConnection, and the reply comes back
 * to getResultFromServerInterface. On a verified reply the fragment either forwards the caller's
 * jsonData to DynamicCheckInFragment or issues "getVisitorDetailsBasedNumber", whose callback
 * always opens DynamicCheckInFragment.
 */
package ma.visitortracker.sms.otp.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.bean.CheckInBean;
import ma.database.CompanyTable;
import ma.utils.GetResultFromServerInterface;
import ma.visitortracker.Fragments.BaseFragment;
import ma.visitortracker.Fragments.DynamicCheckInFragment;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.sms.otp.bean.OTPResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPFragment extends BaseFragment{

    /**
     * Server message texts that getResultFromServerInterface compares case-insensitively with the
     * first reply's message to choose the outcome.
     */
    public static final String OTP_VERIFIED_SUCCESSFULLY="OTP verified";
    public static final String EXPIRED_OTP="expired OTP";
    public static final String INVALID_OTP="Invalid OTP";
    private EditText ed_enter_otp_1;
    private EditText ed_enter_otp_2;
    private EditText ed_enter_otp_3;
    private EditText ed_enter_otp_4;
    private EditText ed_enter_otp_5;
    private EditText ed_enter_otp_6;
    private ImageView abs_back_nav;
    private ImageView abs_home_nav;
    private ProgressBar progressBar;
    private static final String LOG_TAG = VerifyOTPFragment.class.getSimpleName();
    private TextView tv_disp_number;

    /**
     * One flag per box: index 0 is ed_enter_otp_1 and index 5 is ed_enter_otp_6.
     * GenericTextWatcher writes the flags and validateCode reads them.
     */
    private boolean[] allOTPFilledBoolArray = new boolean[]{false,false,false,false,false,false};
    /**
     * Request body shared by both server calls. Verification fills the phone and code keys, and
     * the follow-up lookup adds location_id and company_id to this same object, so the lookup also
     * carries every key set for verification.
     */
    private JSONObject jsonObject = new JSONObject();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.verify_otp_activity,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes an arguments bundle was set before the fragment started; a missing key comes
        // back as null.
        Bundle bundle = getArguments();
        String mobile_no = bundle.getString("mobile_no");
        String iso_code = bundle.getString("iso_code");
        String country_coe = bundle.getString("country_code");
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        ed_enter_otp_1= (EditText) getView().findViewById(R.id.ed_enter_otp_1);
        ed_enter_otp_2= (EditText) getView().findViewById(R.id.ed_enter_otp_2);
        ed_enter_otp_3= (EditText) getView().findViewById(R.id.ed_enter_otp_3);
        ed_enter_otp_4= (EditText) getView().findViewById(R.id.ed_enter_otp_4);
        ed_enter_otp_5= (EditText) getView().findViewById(R.id.ed_enter_otp_5);
        ed_enter_otp_6= (EditText) getView().findViewById(R.id.ed_enter_otp_6);

        // Each box gets its own watcher so that afterTextChanged can tell from the stored view's
        // id which slot changed.
        ed_enter_otp_1.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_1));
        ed_enter_otp_2.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_2));
        ed_enter_otp_3.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_3));
        ed_enter_otp_4.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_4));
        ed_enter_otp_5.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_5));
        ed_enter_otp_6.addTextChangedListener(new GenericTextWatcher(ed_enter_otp_6));

        tv_disp_number = (TextView) getView().findViewById(R.id.tv_disp_number);
        // Shown as "+" followed by the country code and then the number, so country_code "44" and
        // mobile_no "12345" display as "+4412345".
        tv_disp_number.setText("+"+country_coe+mobile_no);
        // Hidden until a request is in flight; each server callback hides it again when its reply
        // arrives.
        progressBar.setVisibility(View.GONE);
        Button btnContinue = (Button) getView().findViewById(R.id.btn_otp_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless all six flags are true, so a partly filled code is
                // never sent.
                if(validateCode()){
                    progressBar.setVisibility(View.VISIBLE);
                    // The leading "" forces string concatenation of the Editable values, so boxes
                    // holding 1, 2, 3, 4, 5 and 6 give "123456".
                    String otp = ""+ed_enter_otp_1.getText() + ed_enter_otp_2.getText() + ed_enter_otp_3.getText() + ed_enter_otp_4.getText() + ed_enter_otp_5.getText() + ed_enter_otp_6.getText();
                    try {
                        jsonObject.put("iso_code",iso_code);
                        jsonObject.put("country_code",country_coe);
                        jsonObject.put("mobile_no",mobile_no);
                        jsonObject.put("otp",otp);
                        // The Firebase token travels with the code in the same request; getToken
                        // can return null while no token is available yet.
                        jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posts the "verifyOTP" request; the reply is parsed into OTPResponse objects
                    // and handed to getResultFromServerInterface.
                    OTPHttpConnection<OTPResponse> otpHttpConnection = new OTPHttpConnection<OTPResponse>(false, getContext(),new ArrayList<OTPResponse>(), OTPResponse.class,getResultFromServerInterface,"verifyOTP",jsonObject);
                    // Runs on the shared thread pool instead of the default serial executor, so it
                    // does not wait behind other AsyncTasks.
                    otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        });

        TextView btnDidNotReceiveCode = (TextView) getView().findViewById(R.id.tv_did_not_receive);
        btnDidNotReceiveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the incoming arguments so that the resend screen keeps the same number
                // and any pending check-in data; capturePhoto defaults to true when absent.
                Bundle bundle = new Bundle();
                bundle.putString("mobile_no",getArguments().getString("mobile_no"));
                bundle.putString("iso_code",getArguments().getString("iso_code"));
                bundle.putString("country_code",getArguments().getString("country_code"));
                bundle.putString("jsonData",getArguments().getString("jsonData"));
                bundle.putBoolean("capturePhoto",getArguments().getBoolean("capturePhoto",true));

                DidNotReceiveCodeFragment fragment = new DidNotReceiveCodeFragment();
                fragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.sub_fragment_container, fragment, DidNotReceiveCodeFragment.class.getSimpleName());
                // Added to the back stack, so pressing back from the resend screen returns to this
                // entry screen.
                fragmentTransaction.addToBackStack(DidNotReceiveCodeFragment.class.getSimpleName());
                fragmentTransaction.commit();

            }
        });

        abs_back_nav = (ImageView) getView().findViewById(R.id.abs_back_nav);
        abs_home_nav = (ImageView) getView().findViewById(R.id.abs_home_nav);

        abs_back_nav.setVisibility(View.VISIBLE);
        abs_home_nav.setVisibility(View.VISIBLE);

        abs_home_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the hosting activity before starting the home screen, so the activity
                // is not left beneath the home screen.
                getActivity().finish();
                Intent homeActivityIntnet = new Intent(getContext(), HomeScreenActivity.class);
                startActivity(homeActivityIntnet);
            }
        });


        abs_back_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the latest back stack entry, which returns to the screen that was showing
                // before the last added transaction.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Returns true only when every slot flag is true. The loop stops at the first empty slot, so
     * six filled boxes give true and any single empty box gives false.
     */
    private boolean validateCode(){
        boolean allFieldsAreValids=true;
        for (boolean val:allOTPFilledBoolArray){
            if(!val){
                allFieldsAreValids=false;
                break;
            }
        }

        return allFieldsAreValids;
    }

    public class MyKeyListener implements View.OnKeyListener{
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.i(LOG_TAG,"onKeyUp "+event);
            switch (keyCode){
                case KeyEvent.KEYCODE_UNKNOWN:
                    String text = ((EditText)v).getText().toString();
                    switch (v.getId()){
                        case R.id.ed_enter_otp_2:
                            if(text.length()==0){
                                ed_enter_otp_1.requestFocus();
                            }
                            break;

                        case R.id.ed_enter_otp_3:
                            if(text.length()==0){
                                ed_enter_otp_2.requestFocus();
                            }
                            break;

                        case R.id.ed_enter_otp_4:
                            if(text.length()==0){
                                ed_enter_otp_3.requestFocus();
                            }
                            break;

                        case R.id.ed_enter_otp_5:
                            if(text.length()==0){
                                ed_enter_otp_4.requestFocus();
                            }
                            break;

                        case R.id.ed_enter_otp_6:
                            if(text.length()==0){
                                ed_enter_otp_5.requestFocus();
                            }
                            break;
                    }
                    return true;

                default:
                    break;

            }
            return false;

        }
    }

     /**
      * Watches one box. When the box holds exactly one character, afterTextChanged sets that box's
      * flag and moves focus to the next box. When the box is emptied, it clears the flag. Any
      * other length leaves the flag as it was. The sixth box only sets its flag because no box
      * follows it, and clearing a box does not move focus back.
      */
     public class GenericTextWatcher implements TextWatcher{

        private View view;
        private GenericTextWatcher(View v ){
            view=v;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            // The stored view's id picks the slot index and the next box; an id outside the six
            // boxes matches no case and changes nothing.
            switch (view.getId()){
                case R.id.ed_enter_otp_1:
                    if(text.length()==1){
                        ed_enter_otp_2.requestFocus();
                        allOTPFilledBoolArray[0]=true;
                    }
                    else if (text.length()==0){
                        allOTPFilledBoolArray[0]=false;
                    }

                    break;

                case R.id.ed_enter_otp_2:
                    if(text.length()==1){
                        ed_enter_otp_3.requestFocus();
                        allOTPFilledBoolArray[1]=true;
                    }
                    else if (text.length()==0){
                        allOTPFilledBoolArray[1]=false;
                    }

                    break;

                case R.id.ed_enter_otp_3:
                    if(text.length()==1) {
                        allOTPFilledBoolArray[2] = true;
                        ed_enter_otp_4.requestFocus();
                    }
                    else if (text.length()==0){
                        allOTPFilledBoolArray[2]=false;
                    }
                    break;

                case R.id.ed_enter_otp_4:
                    if(text.length()==1){
                        ed_enter_otp_5.requestFocus();
                        allOTPFilledBoolArray[3]=true;
                    }
                    else if (text.length()==0){
                        allOTPFilledBoolArray[3]=false;
                    }
                    break;

                case R.id.ed_enter_otp_5:
                    if(text.length()==1){
                        ed_enter_otp_6.requestFocus();
                        allOTPFilledBoolArray[4]=true;
                    }
                    else if (text.length()==0){
                        allOTPFilledBoolArray[4]=false;
                    }
                    break;

                case R.id.ed_enter_otp_6:
                    if(text.length()==1){
                        allOTPFilledBoolArray[5]=true;
                    }
                    else if (text.length()==0){
                        allOTPFilledBoolArray[5]=false;
                    }
                    break;

            }
        }
    }

    /**
     * Receives the "verifyOTP" result on completion and hides the progress bar before branching on
     * status and message.
     */
    GetResultFromServerInterface getResultFromServerInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> responseArrayList) {
            progressBar.setVisibility(View.GONE);
            // Any status other than "success", compared ignoring case, is reported as a connection
            // problem.
            if(status.equalsIgnoreCase("success")){
                // A success status with a null or empty list, or with a first item that is not an
                // OTPResponse, shows nothing further.
                if(responseArrayList!=null && !responseArrayList.isEmpty() && responseArrayList.get(0) instanceof OTPResponse){
                    if(((OTPResponse) responseArrayList.get(0)).getMessage().equalsIgnoreCase(OTP_VERIFIED_SUCCESSFULLY)){
                        // Non-empty jsonData from the caller means the check-in form data is
                        // already known, so verification goes straight to the form. Otherwise the
                        // visitor details are looked up by number.
                        if(getArguments().getString("jsonData")!=null && !getArguments().getString("jsonData").isEmpty()){
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("capturePhoto",getArguments().getBoolean("capturePhoto",true));
                            bundle.putString("jsonData",getArguments().getString("jsonData"));

                            DynamicCheckInFragment fragment = new DynamicCheckInFragment();
                            fragment.setArguments(bundle);


                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.sub_fragment_container, fragment, DynamicCheckInFragment.class.getSimpleName());
                            // Not added to the back stack, so this entry screen is replaced rather
                            // than kept behind the form.
                            fragmentTransaction.commit();
                        }
                        else{
                            // Both ids stay empty when no company row is stored, so the lookup is
                            // sent with blank ids.
                            String company_id = "";
                            String location_id = "";
                            try {
                                // Only the first row returned from the company table is used; its
                                // numeric companyId is turned into text by the "" concatenation.
                                List<CompanyTable> companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
                                if (!companyTable.isEmpty()) {
                                    location_id = companyTable.get(0).locationId;
                                    company_id = "" + companyTable.get(0).companyId;
                                }
                                try {
                                    jsonObject.put("location_id", location_id);
                                    jsonObject.put("company_id", company_id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // Posts "getVisitorDetailsBasedNumber" with the shared body; the reply
                            // is parsed into CheckInBean objects and handed to
                            // getResultFromServerCheckinOTP.
                            OTPHttpConnection<CheckInBean> otpHttpConnection = new OTPHttpConnection<CheckInBean>(false, getContext(),new ArrayList<CheckInBean>(), CheckInBean.class,getResultFromServerCheckinOTP,"getVisitorDetailsBasedNumber",jsonObject);
                            otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                    else if(((OTPResponse) responseArrayList.get(0)).getMessage().equalsIgnoreCase(EXPIRED_OTP)){
                        Toast.makeText(getContext(), "OTP has expired. Please generate new OTP.", Toast.LENGTH_LONG).show();
                    }
                    else if(((OTPResponse) responseArrayList.get(0)).getMessage().equalsIgnoreCase(INVALID_OTP)){
                        Toast.makeText(getContext(), "You do not have sufficient access. Kindly contact your admin.", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getContext(), "We are facing trouble to verify OTP.", Toast.LENGTH_LONG).show();
                    }
                }
            }
            else{
                Toast.makeText(getContext(), "We are facing trouble to verify OTP. Please make sure your internet is working properly.", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Receives the visitor lookup result, and every branch opens DynamicCheckInFragment. jsonData
     * is passed only when the status is success and the first item is a CheckInBean. A failed
     * status, an empty list or an unexpected item type opens the form with only capturePhoto.
     */
    GetResultFromServerInterface getResultFromServerCheckinOTP = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> responseArrayList) {
            progressBar.setVisibility(View.GONE);
            if(status.equalsIgnoreCase("success")) {
                if (responseArrayList != null && !responseArrayList.isEmpty() && responseArrayList.get(0) instanceof CheckInBean) {
                    // The first CheckInBean's getJsonObject text becomes the form's jsonData
                    // argument.
                    String jsonData = ((CheckInBean) responseArrayList.get(0)).getJsonObject();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("capturePhoto", getArguments().getBoolean("capturePhoto", true));
                    bundle.putString("jsonData", jsonData);

                    DynamicCheckInFragment fragment = new DynamicCheckInFragment();
                    fragment.setArguments(bundle);


                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.sub_fragment_container, fragment, DynamicCheckInFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("capturePhoto",getArguments().getBoolean("capturePhoto",true));

                    DynamicCheckInFragment fragment = new DynamicCheckInFragment();
                    fragment.setArguments(bundle);


                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.sub_fragment_container, fragment, DynamicCheckInFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }

            }
            else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("capturePhoto",getArguments().getBoolean("capturePhoto",true));

                DynamicCheckInFragment fragment = new DynamicCheckInFragment();
                fragment.setArguments(bundle);


                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.sub_fragment_container, fragment, DynamicCheckInFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
        }
    };
}
