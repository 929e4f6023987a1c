/*
 * Shows the login layout and, through subscription, opens the sign-up page inside TermsActivity,
 * passing the page address under the terms_url extra key.
 */
package ma.visitortracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;

import ma.fcm.BaseNotificationReceiverActivity;

public class LaunchScreen extends BaseNotificationReceiverActivity {
    private CardView cvMobileSignInButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen_activity_layout);
    }

    /**
     * The sign-up link of the login layout: opens the sign-up page in TermsActivity, as
     * LoginScreenActivity does.
     */
    public void subscription(View v) {
        Intent intent = new Intent(LaunchScreen.this, TermsActivity.class);
        // The address is fixed here rather than read from settings or the intent.
        intent.putExtra("terms_url", "https://www.signup-portal.example/sign-up/");
        startActivity(intent);
    }
}
