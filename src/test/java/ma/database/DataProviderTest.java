package ma.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ma.App;
import ma.bean.CheckInBean;
import ma.enums.SyncStatus;
import ma.visitortracker.LoginScreenActivity;

/**
 * J17, J18: the launch puts DataProvider's tables in place, and a company check-in's visitor and
 * check-in rows are read back joined.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void companyCheckInIsStoredAfterLaunch() {
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.buildActivity(LoginScreenActivity.class).setup();

        long visitorId = new DataProvider(App.getApp()).insertVisitor("Asha", "9876543210", "", "", "", "Acme",
                "asha@example.com", "1700000000000", SyncStatus.NOT_TO_SYNC.value());
        new DataProvider(App.getApp()).insertCheckIn(String.valueOf(visitorId), "42", "", "", "",
                SyncStatus.NOT_TO_SYNC.value(), SyncStatus.NOT_TO_SYNC.value());

        List<CheckInBean> stored = new DataProvider(App.getApp()).getCheckInData(String.valueOf(visitorId));
        assertEquals(1, stored.size());
        assertEquals("Asha", stored.get(0).getVisitor_name());
        assertEquals("Acme", stored.get(0).getCompany());
        assertEquals("42", stored.get(0).getEmployee_id());
    }
}
