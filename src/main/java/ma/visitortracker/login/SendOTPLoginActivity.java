/*
 * Collects a phone number and a country dialling code, then hands both to the OTP sending screen.
 * The country field cannot be typed in: tapping it opens CountryCodesDialogFragment, whose
 * selection listener updates lastSelectedCountryCode and the "+code" text. The send button later
 * reads that selection. The send button checks only the length of the number before starting
 * SendingOTPLoginActivity with mobile_no, country_code and iso_code extras. A receiver registered
 * in onCreate and unregistered in onDestroy lets a broadcast of SEND_OTP_LOGIN_FINISH_INTENT close
 * this screen.
 */
package ma.visitortracker.login;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ma.visitortracker.R;
import ma.visitortracker.sms.otp.bean.CountryCode;
import ma.visitortracker.sms.otp.bean.OTPResponse;
import ma.visitortracker.sms.otp.dialog.CountryCodesDialogFragment;

public class SendOTPLoginActivity extends AppCompatActivity
{
    private TextView tv_term_condition;
    private EditText edCountryIso;
    private EditText edPhoneNumber;
    private Button btnSend;
    private Button btnSkipVerification;
    /**
     * Default selection, used until the picker returns one, so the field shows "+91" at startup.
     */
    private CountryCode lastSelectedCountryCode = new CountryCode(91, "IN", "India");
    /**
     * Prefix is for display only; the bundle carries the bare numeric code.
     */
    private String isoCodePrefix = "+";
    private OTPResponse otpResponse;
    private TextView textViewAgreements;
    /**
     * Action string that the filter in onCreate matches and that a sender must use to close this
     * screen.
     */
    public static final String SEND_OTP_LOGIN_FINISH_INTENT = "finish.send.otp.login.screen.activity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered before any view setup, so a finish broadcast is caught for the whole life of
        // the activity; paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcast_reciever, new IntentFilter(SEND_OTP_LOGIN_FINISH_INTENT));
        setContentView(R.layout.send_otp_activity);
        tv_term_condition = (TextView) findViewById(R.id.tv_term_condition);
        edCountryIso = (EditText) findViewById(R.id.ed_enter_number_country_iso);
        edPhoneNumber = (EditText) findViewById(R.id.ed_enter_number);
        // A null key listener blocks keyboard input, so the code changes only through the picker.
        edCountryIso.setKeyListener(null);
        edCountryIso.setOnTouchListener(onTouchEditext);
        btnSend = (Button) findViewById(R.id.btn_send_otp);
        btnSkipVerification = (Button) findViewById(R.id.btn_next_skip_otp);
        edCountryIso.setText(isoCodePrefix + lastSelectedCountryCode.getCountryCode());
        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Rejects fewer than four characters: "123" shows the toast and stays here, while
                // "1234" proceeds. There is no other format check.
                if(edPhoneNumber.getText().length() < 4)
                {
                    Toast.makeText(SendOTPLoginActivity.this, "Please Enter your Number", Toast.LENGTH_LONG).show();
                }
                else {
                    // Concatenating with an empty string turns the Editable into a String.
                    String mobileNumber = "" + edPhoneNumber.getText();
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile_no", mobileNumber);
                    // Both codes come from lastSelectedCountryCode rather than the field text, so
                    // they always match the last picker choice.
                    bundle.putString("country_code", String.valueOf(lastSelectedCountryCode.getCountryCode()));
                    bundle.putString("iso_code", String.valueOf(lastSelectedCountryCode.getIsoCode()));
                    Intent intent = new Intent(SendOTPLoginActivity.this, SendingOTPLoginActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Overrides the layout's button and hint text and hides the skip button and agreement text
        // for this login flow.
        btnSend.setText(R.string.next);
        tv_term_condition.setText(R.string.tap_next_an_sms_will_be_sent_to_verify_your_number);
        btnSkipVerification.setVisibility(View.GONE);
        textViewAgreements = (TextView) findViewById(R.id.textview_agreement);
        textViewAgreements.setVisibility(View.GONE);
    }
    // Opens the country code picker when the country field is tapped
    View.OnTouchListener onTouchEditext = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            switch (motionEvent.getAction())
            {
                // Acting only on ACTION_UP means one tap opens one dialog rather than one per down
                // or move event.
                case MotionEvent.ACTION_UP:
                    CountryCodesDialogFragment dialogFragment = new CountryCodesDialogFragment();
                    dialogFragment.setSelectionListener(selectionListener);
                    // Passes the current selection so the dialog knows which country is already
                    // chosen.
                    dialogFragment.setLastCountryCode(lastSelectedCountryCode);
                    dialogFragment.show(getSupportFragmentManager(), DialogFragment.class.getSimpleName());
                    break;
            }
            // Returning true for every action consumes the touch, so the field never takes focus
            // or shows a keyboard.
            return true;
        }
    };

    CountryCodesDialogFragment.SelectionListener selectionListener = new CountryCodesDialogFragment.SelectionListener()
    {
        @Override
        public void onSelection(CountryCode selectedCountryCode)
        {
            // A null selection leaves the previous code and field text unchanged.
            if (selectedCountryCode != null)
            {
                lastSelectedCountryCode = selectedCountryCode;
                edCountryIso.setText(isoCodePrefix + selectedCountryCode.getCountryCode());
            }
        }
    };

    // Closes this screen when the finish broadcast arrives
    BroadcastReceiver broadcast_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if(action.equals(SEND_OTP_LOGIN_FINISH_INTENT))
            {
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so onDestroy completes.
        try
        {
            unregisterReceiver(broadcast_reciever);
        }catch(Exception e){}
    }
}
