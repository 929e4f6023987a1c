/*
 * Checks DataProvider against the database the app sets up when it launches. Each test first
 * grants the storage and camera permissions and starts LoginScreenActivity, then writes rows
 * through fresh DataProvider instances and reads them back through other fresh instances. Every
 * instance is built on App.getApp(), so rows written through one are visible through the next. The
 * tests therefore rely on the launch having run before the first insert.
 */
package ma.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ma.App;
import ma.bean.CheckInBean;
import ma.bean.SyncResponse;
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
        // These are the same steps as launch(), written out inline; they must run before the first
        // insert.
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.buildActivity(LoginScreenActivity.class).setup();

        long visitorId = new DataProvider(App.getApp()).insertVisitor("Asha", "9876543210", "", "", "", "Acme",
                "asha@example.com", "1700000000000", SyncStatus.NOT_TO_SYNC.value());
        new DataProvider(App.getApp()).insertCheckIn(String.valueOf(visitorId), "42", "", "", "",
                SyncStatus.NOT_TO_SYNC.value(), SyncStatus.NOT_TO_SYNC.value());

        // The check-in is looked up by the visitor id the insert returned, and the rows come back
        // joined: name and company from the visitor row, employee id from the check-in row.
        List<CheckInBean> stored = new DataProvider(App.getApp()).getCheckInData(String.valueOf(visitorId));
        assertEquals(1, stored.size());
        assertEquals("Asha", stored.get(0).getVisitor_name());
        assertEquals("Acme", stored.get(0).getCompany());
        assertEquals("42", stored.get(0).getEmployee_id());
    }

    private static DataProvider db() {
        return new DataProvider(App.getApp());
    }

    private static void launch() {
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.buildActivity(LoginScreenActivity.class).setup();
    }

    @Test
    public void syncedCompanyAndEmployeesAreStoredOnceAndUpdated() {
        launch();
        SyncResponse response = new Gson().fromJson("{\"companies\":[{\"company_id\":\"7\",\"name\":\"Harbor\"}],"
                + "\"employees\":[{\"empid\":\"101\",\"name\":\"Asha\"},{\"empid\":\"102\",\"name\":\"Daniel\"}]}", SyncResponse.class);
        // One parsed response feeds both inserts; the "3" passed here is the key later given to
        // getCompaniesData to read the company back.
        db().insertCompanyData(Collections.singletonList(response), "3", "1700000000", SyncStatus.SUCCESS.value());
        db().insertEmployeeData(Collections.singletonList(response), "1700000000", SyncStatus.SUCCESS.value());
        // An empty search string matches every stored employee, so a count of two shows each
        // employee was stored once.
        assertEquals(2, db().searchEmployee("").size());

        db().updateEmployeeData("102", "Daniel Okafor", "Engineering", "Lead", "1700000001", SyncStatus.SUCCESS.value());
        assertEquals("Daniel Okafor", db().searchEmployee("Daniel").get(0).getName());
        db().updateCompanyData("7", "Harbor Point", "", "", "", "2", "1700000001", SyncStatus.SUCCESS.value());
        assertEquals("Harbor Point", db().getCompaniesData("3").get(0).getCompanyName());
    }

    @Test
    public void checkInAndOutTouchOnlyTheVisitorsOpenVisit() {
        launch();
        String asha = String.valueOf(db().insertVisitor("Asha", "9876543210", "", "", "", "Acme", "", "", "s"));
        String ravi = String.valueOf(db().insertVisitor("Ravi", "9123456780", "", "", "", "Acme", "", "", "s"));
        db().insertCheckIn(asha, "42", "", "t1", "", "s", "s");
        // Closing the first visit before opening the second leaves exactly one open visit for this
        // visitor when t5 is applied.
        db().checkOutVisitorWhenNotServerId(asha, "t2");
        db().insertCheckIn(asha, "42", "", "t3", "", "s", "s");
        // Ravi's id equals the row id of Asha's second visit
        db().insertCheckInWithId(ravi, "42", "", "t4", "", "s");
        db().checkOutVisitorWhenNotServerId(asha, "t5");

        // The other visitor, whose id collides, still has a single visit, so the second check-out
        // did not touch that row.
        assertEquals(1, db().getCheckInData(ravi).size());
        List<CheckInBean> visits = db().getCheckInData(asha);
        assertEquals(2, visits.size());
        // The times are sorted because the order getCheckInData returns is not asserted; t2
        // surviving beside t5 shows the closed first visit was not overwritten.
        String[] times = {visits.get(0).getCheckout_time(), visits.get(1).getCheckout_time()};
        Arrays.sort(times);
        assertEquals("[t2, t5]", Arrays.toString(times));
    }
}
