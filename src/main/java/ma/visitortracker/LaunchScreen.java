package ma.visitortracker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;

import ma.fcm.BaseNotificationReceiverActivity;

/**
 * Only sets the login layout. No views are bound and no listeners are set here.
 */
public class LaunchScreen extends BaseNotificationReceiverActivity {
    private CardView cvMobileSignInButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen_activity_layout);
    }
}
