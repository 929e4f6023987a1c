/*
 * Collects a visitor's phone number and country code, then routes the check-in flow from it. The
 * send button hands the number, the chosen country and the incoming jsonData to
 * SendingOTPFragment. The skip button either passes the arguments straight to
 * DynamicCheckInFragment or first asks the server about the number, and
 * getResultFromServerCheckinOTP turns that answer into the form's arguments. The country field
 * changes only through CountryCodesDialogFragment, whose selection updates
 * lastSelectedCountryCode, the one source for the code and ISO values sent onward. A check-in
 * sub-feature row named for mobile verification decides whether the send button is offered at all.
 */
package ma.visitortracker.sms.otp.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import ma.database.CheckinSubFeaturesTable;
import ma.database.CompanyTable;
import ma.enums.CheckinSubFeatures;
import ma.utils.GetResultFromServerInterface;
import ma.utils.JsonUtils;
import ma.visitortracker.Fragments.BaseFragment;
import ma.visitortracker.Fragments.DynamicCheckInFragment;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.TermsActivity;
import ma.visitortracker.sms.otp.bean.CountryCode;
import ma.visitortracker.sms.otp.bean.OTPResponse;
import ma.visitortracker.sms.otp.dialog.CountryCodesDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOTPFragment extends BaseFragment {
    private Button btnSend, btnSkipVerification;
    private EditText edPhoneNumber, edCountryIso;
    /**
     * Preselected country until the dialog returns a choice: code 91 with ISO "IN", so the field
     * first reads "+91".
     */
    private CountryCode lastSelectedCountryCode = new CountryCode(91, "IN", "India");
    private OTPResponse otpResponse;
    /**
     * Prepended to the numeric code for display only; the values sent onward use the bare number
     * from lastSelectedCountryCode.
     */
    private String isoCodePrefix = "+";
    private ImageView abs_back_nav, abs_home_nav;
    private TextView textViewAgreements, tv_term_condition, tv_term_condition_skip_verification;
    private ProgressBar progressBar;
    /**
     * Read from the arguments; true makes the skip button pass the arguments on directly instead
     * of looking the number up on the server.
     */
    private boolean skip_revisit_verification;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.send_otp_activity, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // jsonData may be absent, in which case it stays null, the prefill at the end is skipped
        // and the bundle built on send carries null.
        String jsonData = getArguments().getString("jsonData");
        skip_revisit_verification = getArguments().getBoolean("skip_revisit_verification");
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        edCountryIso = (EditText) getView().findViewById(R.id.ed_enter_number_country_iso);
        edPhoneNumber = (EditText) getView().findViewById(R.id.ed_enter_number);
        tv_term_condition = (TextView) getView().findViewById(R.id.tv_term_condition);
        tv_term_condition_skip_verification = (TextView) getView().findViewById(R.id.tv_term_condition_skip_verification);

        // With no key listener the keyboard cannot edit the field; its text changes only through
        // selectionListener after the touch listener opens the dialog.
        edCountryIso.setKeyListener(null);
        edCountryIso.setOnTouchListener(onTouchEditext);
        btnSend = (Button) getView().findViewById(R.id.btn_send_otp);
        btnSkipVerification = (Button) getView().findViewById(R.id.btn_next_skip_otp);

        edCountryIso.setText(isoCodePrefix + lastSelectedCountryCode.getCountryCode());

        tv_term_condition.setText(getResources().getString(R.string.tap_verify_an_sms_will_be_sent));
        tv_term_condition.setVisibility(View.VISIBLE);
        abs_home_nav = (ImageView) getView().findViewById(R.id.abs_home_nav);
        abs_home_nav.setVisibility(View.VISIBLE);
        abs_home_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
                Intent homeActivityIntnet = new Intent(getContext(), HomeScreenActivity.class);
                startActivity(homeActivityIntnet);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Numbers shorter than four characters are rejected here, while the skip button
                // accepts two or more; e.g. "123" passes only the skip check.
                if (edPhoneNumber.getText().length() < 4) {
                    Toast.makeText(getContext(), getResources().getString(R.string.please_enter_your_number), Toast.LENGTH_LONG).show();
                } else {
                    // Concatenating with an empty string turns the Editable into a String.
                    String mobile_no = "" + edPhoneNumber.getText();
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile_no", mobile_no);
                    bundle.putString("country_code", String.valueOf(lastSelectedCountryCode.getCountryCode()));
                    bundle.putString("iso_code", String.valueOf(lastSelectedCountryCode.getIsoCode()));
                    bundle.putString("jsonData", jsonData);
                    // capturePhoto is forwarded as read, so a missing argument becomes false,
                    // since getBoolean without a default returns false.
                    bundle.putBoolean("capturePhoto", getArguments().getBoolean("capturePhoto"));


                    SendingOTPFragment fragment = new SendingOTPFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Replacing in the shared sub-container and adding to the back stack lets the
                    // back action return to this screen.
                    fragmentTransaction.replace(R.id.sub_fragment_container, fragment, SendingOTPFragment.class.getSimpleName());
                    fragmentTransaction.addToBackStack(SendingOTPFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
            }
        });


        try {
            // Looks up sub-feature rows whose name equals the mobile-verification value; any match
            // means both the send and skip buttons are offered.
            List<CheckinSubFeaturesTable> checkinSubFeaturesTables = App.getApp().getDbHelper().getCheckinSubFeaturesTableDao().queryForEq("name", CheckinSubFeatures.MOBILE_VERIFICATION.value());

            if (!checkinSubFeaturesTables.isEmpty()) {
                btnSkipVerification.setVisibility(View.VISIBLE);
                tv_term_condition_skip_verification.setVisibility(View.VISIBLE);
                tv_term_condition_skip_verification.setText(getResources().getString(R.string.tap_skip_verify_to_move_forward_without_verification));
            } else {
                // With no such row, sending is hidden and unhooked, and the skip button,
                // relabelled as proceed, is the only way forward; it still runs the listener set
                // below.
                tv_term_condition.setVisibility(View.GONE);
                btnSend.setVisibility(View.GONE);
                btnSkipVerification.setVisibility(View.VISIBLE);
                btnSkipVerification.setText(getResources().getString(R.string.proceed));
                btnSend.setOnClickListener(null);
                tv_term_condition_skip_verification.setVisibility(View.VISIBLE);
                tv_term_condition_skip_verification.setText("");


            }
        } catch (SQLException e) {
            // On a database error neither branch runs, so the buttons keep the visibility the
            // layout inflates them with.
            e.printStackTrace();
        }

        btnSkipVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any entry of two or more characters passes; a one-character or empty field shows
                // the same prompt as the send button.
                if (edPhoneNumber.getText().length() <= 1) {
                    Toast.makeText(getContext(), getResources().getString(R.string.please_enter_your_number), Toast.LENGTH_LONG).show();
                } else {
                    if (skip_revisit_verification) {
                        try {
                            String json = getArguments().getString("jsonData");
                            JSONObject jsonObject;
                            // A missing or empty jsonData starts from an empty object so the
                            // contact can still be added.
                            if (json != null && !json.isEmpty()) {

                                jsonObject = new JSONObject(json);
                            } else {
                                jsonObject = new JSONObject();
                            }
                            String value = JsonUtils.getValue("contact", jsonObject);
                            // An existing contact is kept; only an empty or absent one is replaced
                            // by the typed number, and the updated JSON is written back into this
                            // fragment's own arguments.
                            if (value == null || value.isEmpty()) {
                                jsonObject.put("contact", edPhoneNumber.getText().toString());
                                getArguments().putString("jsonData", jsonObject.toString());
                            }
                        } catch (Exception e) {
                            // Any parsing failure is only logged, and the arguments then move on
                            // unchanged.
                            e.printStackTrace();
                        }
                        DynamicCheckInFragment fragment = new DynamicCheckInFragment();
                        // The incoming arguments are passed on, their "jsonData" with the typed
                        // number as the contact when it had none.
                        fragment.setArguments(getArguments());
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.sub_fragment_container, fragment, DynamicCheckInFragment.class.getSimpleName());
                        fragmentTransaction.addToBackStack(DynamicCheckInFragment.class.getSimpleName());
                        fragmentTransaction.commit();
                    } else {

                        String location_id = "", company_id = "";
                        try {
                            // Only the first company row is used; with none, or on a database
                            // error, location_id and company_id go out as empty strings.
                            List<CompanyTable> companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
                            if (!companyTable.isEmpty()) {
                                location_id = companyTable.get(0).locationId;
                                company_id = "" + companyTable.get(0).companyId;
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("location_id", location_id);
                            jsonObject.put("company_id", company_id);
                            jsonObject.put("iso_code", lastSelectedCountryCode.getIsoCode());
                            jsonObject.put("country_code", lastSelectedCountryCode.getCountryCode());
                            jsonObject.put("mobile_no", edPhoneNumber.getText().toString());
                            // The Firebase instance token is sent with the lookup alongside the
                            // number and country.
                            jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken());
                        } catch (JSONException e) {

                        }
                        progressBar.setVisibility(View.VISIBLE);
                        // The request runs on the thread-pool executor so it does not wait behind
                        // other AsyncTasks on the default serial executor; its answer arrives in
                        // getResultFromServerCheckinOTP, which also hides the progress bar.
                        OTPHttpConnection<CheckInBean> otpHttpConnection = new OTPHttpConnection<CheckInBean>(false, getContext(), new ArrayList<CheckInBean>(), CheckInBean.class, getResultFromServerCheckinOTP, "getVisitorDetailsBasedNumber", jsonObject);
                        otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                }
            }
        });
        textViewAgreements = (TextView) getView().findViewById(R.id.textview_agreement);
        textViewAgreements.setTextColor(Color.BLACK);
        textViewAgreements.setClickable(true);
        String str = getResources().getString(R.string.i_agree_to_all);
        String postfix = getResources().getString(R.string.terms_conditions_postfix);
        // The postfix is wrapped in blue underlined markup and followed by a full stop;
        // Html.fromHtml turns the markup into styled spans.
        String strFontColor = "<font color='blue'><u >" + postfix + "</u></font>.";
        String text = str + " " + strFontColor;
        textViewAgreements.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

        textViewAgreements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With no company row get(0) throws, and the catch below shows the error toast
                    // instead of opening the terms.
                    CompanyTable companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
                    Intent intent = new Intent(SendOTPFragment.this.getContext(), TermsActivity.class);
                    intent.putExtra("terms_url", companyTable.companyTerms);
                    startActivity(intent);
                    // Called right after startActivity so the slide animation applies to the terms
                    // screen's entry.
                    SendOTPFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } catch (Exception e) {
                    Toast.makeText(SendOTPFragment.this.getContext(), SendOTPFragment.this.getResources().getString(R.string.we_are_facing_some_issue), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Prefills the phone field with the contact already in jsonData; malformed JSON is only
        // logged and leaves the field as it was.
        if (jsonData != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                String value = JsonUtils.getValue("contact", jsonObject);
                edPhoneNumber.setText(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the country picker on each finger lift; returning true consumes every touch, so the
     * field's default touch handling never runs.
     */
    View.OnTouchListener onTouchEditext = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    CountryCodesDialogFragment dialogFragment = new CountryCodesDialogFragment();
                    dialogFragment.setSelectionListener(selectionListener);
                    // The current choice is handed in so the dialog can start from it.
                    dialogFragment.setLastCountryCode(lastSelectedCountryCode);
                    dialogFragment.show(SendOTPFragment.this.getFragmentManager(), DialogFragment.class.getSimpleName());
                    break;
            }

            return true;
        }
    };

    CountryCodesDialogFragment.SelectionListener selectionListener = new CountryCodesDialogFragment.SelectionListener() {
        @Override
        public void onSelection(CountryCode selectedCountryCode) {
            // A null selection leaves both the stored country and the displayed code unchanged.
            if (selectedCountryCode != null) {
                lastSelectedCountryCode = selectedCountryCode;
                edCountryIso.setText(isoCodePrefix + selectedCountryCode.getCountryCode());
            }
        }
    };

    /**
     * Runs after the number lookup and, unless the screen is gone, opens DynamicCheckInFragment
     * with capturePhoto.
     * Only a "success" result with a CheckInBean first item adds the bean's JSON.
     */
    GetResultFromServerInterface getResultFromServerCheckinOTP = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String result, List<?> list) {
            // Hidden before the isAdded check, so the spinner also clears when the result reaches
            // a detached screen.
            progressBar.setVisibility(View.GONE);
            // The screen was left before the answer came: there is nothing to move on from.
            if (!isAdded()) {
                return;
            }
            DynamicCheckInFragment fragment = new DynamicCheckInFragment();
            // A fresh Bundle, so none of this fragment's other arguments, including its incoming
            // jsonData, reach the form; capturePhoto defaults to true here, unlike on the send
            // path.
            Bundle args = new Bundle();
            args.putBoolean("capturePhoto", getArguments().getBoolean("capturePhoto", true));
            fragment.setArguments(args);
            if (result.equalsIgnoreCase("success") && list != null && !list.isEmpty() && list.get(0) instanceof CheckInBean) {
                CheckInBean checkInBean = (CheckInBean) list.get(0);
                String jsonData = checkInBean.getJsonObject();
                args.putString("jsonData", jsonData);
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.sub_fragment_container, fragment, DynamicCheckInFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(DynamicCheckInFragment.class.getSimpleName());
            // The kiosk may have been left meanwhile; the form is still shown when it comes back.
            fragmentTransaction.commitAllowingStateLoss();
        }
    };

}
