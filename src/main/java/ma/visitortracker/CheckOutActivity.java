package ma.visitortracker;

import android.os.Bundle;

import ma.fcm.BaseNotificationReceiverActivity;
import ma.visitortracker.Fragments.AllVisitorCheckOutFragment;
import ma.visitortracker.Fragments.CheckOutFragment;

/**
 * The check-out screen: hosts CheckOutFragment (QR scanner and visitor list).
 */
public class CheckOutActivity extends BaseNotificationReceiverActivity {

    private CheckOutFragment checkOutFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        checkOutFragment = new CheckOutFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.check_out_container, checkOutFragment).commit();
    }

    /**
     * Called by the visitor list after a check-out: refreshes the list page's rows.
     */
    public void refreshVisitorList() {
        ((AllVisitorCheckOutFragment) checkOutFragment.adapter.getItem(1)).refreshRows();
    }
}
