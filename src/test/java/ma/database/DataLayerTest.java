/*
 * Works on the real helper from App.getApp(), which is emptied before each test. checkIn writes
 * rows with a chosen server id, actual-check-in flag, checked-out flag, age and approval. names()
 * sorts a result's visitor names so that order-free queries compare as arrays. The tests cover
 * table creation, an employee lookup, which rows getCheckinForSync picks, and which rows
 * getCheckInListForCheckOut returns and in what order. The last test checks that mapping a server
 * bean onto the local row updates it rather than adding a row.
 */
package ma.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ma.App;
import ma.bean.CheckInBean;
import ma.database.ObjectBinders.Mapper;
import ma.enums.RecordState;

/**
 * The app's ORMLite database as ma.App opens it (J6, J9, J11): every table the helper creates,
 * the queries the sync and the check-out list run on them, and the merge of a server copy.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * One hour in milliseconds, 3,600,000; the int product is far below the int limit before it is
     * widened to long.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private VizitatorDBHelper helper() {
        return App.getApp().getDbHelper();
    }

    /**
     * The helper is a static instance, so its database outlives each test's Application.
     */
    @Before
    public void startEmpty() {
        helper().deleteAllData();
    }

    /**
     * Every row starts with sync status "false" and a check-in time ageMillis before now; for
     * example, 3 * HOUR puts it three hours back. Approval may be null. create fills in the row's
     * generated id, which later lookups by id use.
     */
    private CheckInTable checkIn(String name, long serverId, boolean actual, boolean checkedOut, long ageMillis,
                                 CheckInTable.CheckinApprovalStatus approval) throws Exception {
        CheckInTable row = new CheckInTable();
        row.setVisitor_name(name);
        row.setServerId(serverId);
        row.setUserActualCheckedIn(actual);
        row.setChecked_out_status(checkedOut);
        row.setChecked_out_sync_status("false");
        row.setCheckin_time(new Date(System.currentTimeMillis() - ageMillis));
        row.setApproval_status(approval);
        helper().getCheckInTableDao().create(row);
        return row;
    }

    private static String[] names(List<CheckInTable> rows) {
        String[] names = new String[rows.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rows.get(i).getVisitor_name();
        }
        // Sorting makes the comparison independent of the order in which the query returns rows.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void freshDatabaseHasEveryTableTheHelperCreates() throws Exception {
        List<Dao<?, Integer>> daos = Arrays.<Dao<?, Integer>>asList(
                helper().getCompanyTableDao(), helper().getThemeTableDao(), helper().getEmployeeTableDao(),
                helper().getVisitorFormTableDao(), helper().getPreChecInVisitorFormTableDao(),
                helper().getCheckInTableDao(), helper().getVisitorPhotoTableDao(), helper().getTelteNoDao(),
                helper().getCompanyFeaturesTableDao(), helper().getCheckinSubFeaturesTableDao(),
                helper().getCheckoutSubFeaturesTableDao(), helper().getTeltenoSubFeatureTableDao(),
                helper().getNotificationTableDao(), helper().getAppLanguageDao());
        for (Dao<?, Integer> dao : daos) {
            // The data class's simple name is the failure message, so a missing table is named.
            assertTrue(dao.getDataClass().getSimpleName(), dao.isTableExists());
        }
    }

    @Test
    public void employeeIsFoundByEmpId() throws Exception {
        helper().getEmployeeTableDao().create(new EmployeeTable(42, "Ravi", "Manager", "Sales", "ravi@example.com"));
        helper().getEmployeeTableDao().create(new EmployeeTable(43, "Meena", "Engineer", "R&D", "meena@example.com"));

        // Matches on the "empId" column; 43 picks Meena and not the other row.
        List<EmployeeTable> found = helper().getEmployeeTableDao().queryForEq("empId", 43);

        assertEquals(1, found.size());
        assertEquals("Meena", found.get(0).getName());
    }

    @Test
    public void syncTakesNewCheckInsAndUnsentCheckOuts() throws Exception {
        // Of these five rows, only "new" and "checked out, not sent" are expected back. "sent,
        // still in" already has server id 8 and no check-out, and "form left unfinished" was never
        // actually checked in.
        checkIn("new", 0, true, false, 0, null);
        checkIn("checked out, not sent", 7, true, true, 0, null);
        checkIn("sent, still in", 8, true, false, 0, null);
        checkIn("form left unfinished", 0, false, false, 0, null);
        CheckInTable syncing = checkIn("being sent", 0, true, false, 0, null);
        // Marking this row SYNCING is the only thing that keeps it out, since it is otherwise set
        // up like "new".
        helper().updateState(Arrays.asList(syncing), RecordState.SYNCING.value());

        assertArrayEquals(new String[]{"checked out, not sent", "new"}, names(helper().getCheckinForSync()));
    }

    @Test
    public void checkOutListDropsRejectedVisitsAfterAnHour() throws Exception {
        // Expected outcome: the unfinished and checked-out rows drop out, and so does the
        // two-hour-old rejected row. The half-hour-old rejected row and the three-hour-old pending
        // row stay, with the newer one first.
        checkIn("pending, old", 5, true, false, 3 * HOUR, CheckInTable.CheckinApprovalStatus.pending);
        checkIn("rejected, recent", 6, true, false, HOUR / 2, CheckInTable.CheckinApprovalStatus.rejected);
        checkIn("rejected, old", 7, true, false, 2 * HOUR, CheckInTable.CheckinApprovalStatus.rejected);
        checkIn("checked out", 8, true, true, 0, null);
        checkIn("form left unfinished", 0, false, false, 0, null);

        List<CheckInTable> list = App.getApp().getCheckInListForCheckOut();

        assertEquals(2, list.size());
        assertEquals("rejected, recent", list.get(0).getVisitor_name());
        assertEquals("pending, old", list.get(1).getVisitor_name());
    }

    @Test
    public void serverCopyUpdatesTheLocalRowInPlace() throws Exception {
        CheckInTable local = checkIn("Asha", 9, true, false, HOUR, null);
        CheckInBean server = new CheckInBean();
        server.setServerId(9);
        server.setModified_on(System.currentTimeMillis());
        server.setVisitor_name("Asha K");
        server.setVisitor_contact("9876543210");
        server.setApproval_status(CheckInTable.CheckinApprovalStatus.approved.getValue());

        Dao<CheckInTable, Integer> dao = helper().getCheckInTableDao();
        // The mapper gets the local row found by serverId 9 together with the server bean.
        // createOrUpdate then updates by that row's id, so countOf stays 1. The name, contact and
        // approval come from the server copy, while the local id is kept.
        dao.createOrUpdate(Mapper.mapSV_CHECKINBEAN_TO_DB_CHECKINBEAN(dao.queryForEq("serverId", 9L).get(0), server));

        assertEquals(1, dao.countOf());
        CheckInTable stored = dao.queryForId(local.getId());
        assertEquals("Asha K", stored.getVisitor_name());
        assertEquals("9876543210", stored.getVisitor_contact());
        assertEquals(CheckInTable.CheckinApprovalStatus.approved, stored.getApproval_status());
    }
}
