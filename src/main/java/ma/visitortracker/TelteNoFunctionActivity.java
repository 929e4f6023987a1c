package ma.visitortracker;

import android.os.Bundle;
import android.widget.TextView;

import ma.fcm.BaseNotificationReceiverActivity;

/**
 * Shows the contact that SelectContactActivity picked, from the "name" and "phone" extras (both
 * empty when it is opened without them).
 */
public class TelteNoFunctionActivity extends BaseNotificationReceiverActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telte_no_function);
        ((TextView) findViewById(R.id.tv_contact_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_contact_phone)).setText(getIntent().getStringExtra("phone"));
    }
}
