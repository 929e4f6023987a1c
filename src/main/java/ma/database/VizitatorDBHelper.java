/*
 * Manages the app's SQLite database through ORMLite: it builds every table on a fresh install,
 * migrates older schemas step by step, empties all rows on request and hands out one DAO per table
 * class. getHelper returns one shared instance. The sync queries reach their DAOs through
 * App.getApp().getDbHelper() rather than through this object. onCreate and the cases of onUpgrade
 * lean on createTable and small per-version steps, each wrapped in its own try, so a failing table
 * only logs and later steps still run. The query methods pick visitor photos and check-in rows
 * still waiting for the server, and updateState stamps check-ins with a record state.
 */
package ma.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import ma.App;
import ma.database.bean.TelteNoTable;
import ma.enums.RecordState;

/**
 * DatabaseHelper class, which creates and upgrades the database
 * and provides DAOs for the app.
 *
 */
public class VizitatorDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Name of the SQLite file on the device. Changing it makes the helper open a new, empty file,
     * which runs onCreate rather than onUpgrade.
     */
    private static final String DATABASE_NAME = "VizitatorDB_alpha.db";
    /**
     * When the database opens, Android compares the stored schema number with this value. A lower
     * stored number calls onUpgrade with it as oldVersion, so every value from 1 to 14 has to be
     * handled by a case there.
     */
    private static final int DATABASE_VERSION = 15;

    private Context context;

    public VizitatorDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Shared instance handed out by getHelper; it stays null until the first call.
     */
    private static VizitatorDBHelper helper = null;

    /**
     * Builds the instance lazily on the first call. Later calls return that same object and ignore
     * the context passed in.
     */
    public static VizitatorDBHelper getHelper(Context context) {
        if (helper == null) {
            helper = new VizitatorDBHelper(context);
        }
        return helper;
    }

    //CREATE AND UPGRADE TABLES
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only when the file has no schema yet. createTable already catches errors per table,
        // so this outer catch sees only errors outside those blocks, and it logs them without the
        // exception detail.
        try {
            Log.i(VizitatorDBHelper.class.getName(), "onCreate");
            createTable(connectionSource);
        } catch (Exception e) {
            Log.i(VizitatorDBHelper.class.getName(), "unable to create table");
        }
    }

    /**
     * In case of changes in database of next version of application, please increase the value of DATABASE_VERSION variable, then this method will be invoked
     * automatically. Developer needs to handle the upgrade logic here, i.e. create a new table or a new column to an existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Log.i(VizitatorDBHelper.class.getName(), "onUpgrade");

        // There are no breaks, so every case falls through to the ones below it. Starting at
        // oldVersion 11 runs cases 11, 12, 13 and 14 in order, and starting at 1 runs every step.
        // Case 14 takes version 14 to 15; a version after 15 needs a new case after 14, and the
        // break has to move down to it.
        switch (oldVersion) {
            // Cases 1 and 2 both call createTable, which uses plain createTable. Tables that
            // already exist make that call throw, and the error is only logged, while missing
            // tables get built.
            case 1:
                createTable(connectionSource);
            case 2:
                createTable(connectionSource);
            case 3:
                upgradeDBFrom2to3(connectionSource);
            case 4:
                upgradeDBFrom3to4(connectionSource);
            case 5:
                upgradeDBFrom4to5(connectionSource);
            case 6:
                upgradeDBFrom5to6(connectionSource);
            case 7:
                upgradeDBFrom6to7(connectionSource);
            case 8:
                upgradeDBFrom7to8(connectionSource);
            case 9:
                upgradeDBFrom8to9(connectionSource);
            case 10:
                // Dropping and recreating CompanyTable discards its rows. dropTable is called with
                // ignoreErrors true, so an absent table does not block the recreate. Starting from
                // 10, case 11 drops and rebuilds it a second time.
                try {
                    TableUtils.dropTable(getCompanyTableDao(), true);
                    TableUtils.createTableIfNotExists(connectionSource, CompanyTable.class);
                } catch (Exception e) {
                    Log.e("Table Create", "Unable to create CompanyTable " + e.getCause());
                }

            case 11:
                try {
                    TableUtils.dropTable(getCompanyTableDao(), true);
                    TableUtils.createTableIfNotExists(connectionSource, CompanyTable.class);
                } catch (Exception e) {
                    Log.e("Table Create", "Unable to create CompanyTable " + e.getCause());
                }
                // CheckInTable is rebuilt here and again in case 13, so an upgrade starting at 11
                // empties and recreates it twice.
                try {
                    TableUtils.dropTable(getCheckInTableDao(), true);
                    TableUtils.createTableIfNotExists(connectionSource, CheckInTable.class);
                } catch (Exception e) {
                    Log.e("Table Create", "Unable to create CheckinTable " + e.getCause());
                }
            case 12:
                // Only SQLException is caught here, so any other exception leaves onUpgrade and
                // cases 13 and 14 never run.
                try {
                    TableUtils.createTableIfNotExists(connectionSource, AppLanguageTable.class);
                } catch (SQLException e) {
                    Log.e("Table Create", "Unable to create AppLanguageTable " + e.getCause());
                }
            case 13:
                try {
                    TableUtils.dropTable(getCheckInTableDao(), true);
                    TableUtils.createTableIfNotExists(connectionSource, CheckInTable.class);
                } catch (Exception e) {
                    Log.e("Table Create", "Unable to create CheckinTable " + e.getCause());
                }
            case 14:
                // Creates the table only if it is absent, so a database where it was already built
                // keeps its rows.
                try {
                    TableUtils.createTableIfNotExists(connectionSource, TeltenoSubFeaturesTable.class);
                } catch (Exception e) {
                    Log.e("Table Create", "Unable to create TeltenoSubFeaturesTable " + e.getCause());
                }
                try {
                    // A table made by case 9 above already has the column, and the ALTER fails.
                    getNotificationTableDao().executeRaw("ALTER TABLE `notificationstable` ADD COLUMN id BIGINT;");
                } catch (Exception e) {
                    Log.e("Table Create", "Unable to add id to NotificationsTable " + e.getCause());
                }
                // Ends the chain. Every start version from 1 to 14 falls through to this point.
                break;
            default:
                // Any oldVersion outside 1 to 14, such as 0 or 15, lands here, and the database
                // open fails with this exception.
                throw new IllegalStateException(
                        " Database upgrade logic not handled, current version-" + oldVersion + " new version-"
                                + newVersion);
        }
    }

    /**
     * Runs from case 9 for every start version up to 9 and adds the checkout sub-feature and
     * notification tables. Each table has its own try, so a failure on one does not block the
     * other.
     */
    private void upgradeDBFrom8to9(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CheckoutSubFeaturesTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create CheckoutSubFeaturesTable " + e.getCause());
        }

        try {
            TableUtils.createTableIfNotExists(connectionSource, NotificationsTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create NotificationsTable " + e.getCause());
        }

    }

    /**
     * Adds approval_status to the existing check-in table with raw SQL, which keeps that table's
     * rows. If the column is already there, the ALTER fails and is only logged.
     */
    private void upgradeDBFrom7to8(ConnectionSource connectionSource) {
        try {
            getCheckInTableDao().executeRaw("ALTER TABLE `checkintable` ADD COLUMN approval_status VARCHAR;");
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create CheckinTable " + e.getCause());
        }
    }

    /**
     * Creates CheckinSubFeaturesTable only when it is absent, leaving an existing table and its
     * rows untouched.
     */
    private void upgradeDBFrom5to6(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CheckinSubFeaturesTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create CheckinSubFeaturesTable " + e.getCause());
        }
    }

    /**
     * Dropping and then recreating gives CheckinSubFeaturesTable the layout of the current class,
     * at the cost of its rows. If anything in the try throws, the recreate is skipped as well.
     */
    private void upgradeDBFrom6to7(ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(getCheckinSubFeaturesTableDao(), true);
            TableUtils.createTableIfNotExists(connectionSource, CheckinSubFeaturesTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create CheckinSubFeaturesTable " + e.getCause());
        }
    }

    /**
     * Two independent steps. The TelteNoTable step catches any Exception, while the
     * CompanyFeaturesTable step catches only SQLException, so other errors there escape to
     * onUpgrade.
     */
    private void upgradeDBFrom4to5(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TelteNoTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create TelteNoTable " + e.getCause());
        }

        try {
            TableUtils.createTableIfNotExists(connectionSource, CompanyFeaturesTable.class);
        } catch (SQLException e) {
            Log.e("Table Create", "Unable to create CompanyFeaturesTable " + e.getCause());
        }
    }

    /**
     * Same drop-and-recreate of CompanyTable as upgradeDBFrom2to3. Because case 4 follows case 3,
     * an upgrade that starts at 3 or below rebuilds the table here once more.
     */
    private void upgradeDBFrom3to4(ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(getCompanyTableDao(), true);
            TableUtils.createTableIfNotExists(connectionSource, CompanyTable.class);

        } catch (Exception e) {
            Log.e("Table Create", "Unable to create table " + e.getCause());
        }
    }

    /**
     * Runs from case 3 and rebuilds CompanyTable from its class, clearing its rows. The DAO lookup
     * happens first, and a failure there skips both the drop and the create.
     */
    private void upgradeDBFrom2to3(ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(getCompanyTableDao(), true);
            TableUtils.createTableIfNotExists(connectionSource, CompanyTable.class);

        } catch (Exception e) {
            Log.e("Table Create", "Unable to create table " + e.getCause());
        }
    }

    /**
     * Each getter returns ORMLite's DAO for one table class, keyed by an Integer id. The getters
     * declare SQLException rather than catching it, so each caller decides how to handle a
     * failure.
     */
    public Dao<ThemeTable, Integer> getThemeTableDao() throws SQLException {
        return getDao(ThemeTable.class);
    }

    public Dao<NotificationsTable, Integer> getNotificationTableDao() throws SQLException {
        return getDao(NotificationsTable.class);
    }

    public Dao<CompanyTable, Integer> getCompanyTableDao() throws SQLException {
        return getDao(CompanyTable.class);
    }

    public Dao<AppLanguageTable, Integer> getAppLanguageDao() throws SQLException {
        return getDao(AppLanguageTable.class);
    }

    public Dao<CompanyFeaturesTable, Integer> getCompanyFeaturesTableDao() throws SQLException {
        return getDao(CompanyFeaturesTable.class);
    }

    public Dao<CheckinSubFeaturesTable, Integer> getCheckinSubFeaturesTableDao() throws SQLException {
        return getDao(CheckinSubFeaturesTable.class);
    }

    public Dao<CheckoutSubFeaturesTable, Integer> getCheckoutSubFeaturesTableDao() throws SQLException {
        return getDao(CheckoutSubFeaturesTable.class);
    }

    public Dao<TeltenoSubFeaturesTable, Integer> getTeltenoSubFeatureTableDao() throws SQLException {
        return getDao(TeltenoSubFeaturesTable.class);
    }

    public Dao<EmployeeTable, Integer> getEmployeeTableDao() throws SQLException {
        return getDao(EmployeeTable.class);
    }

    public Dao<VisitorFormTable, Integer> getVisitorFormTableDao() throws SQLException {
        return getDao(VisitorFormTable.class);
    }

    public Dao<PreChecInVisitorFormTable, Integer> getPreChecInVisitorFormTableDao() throws SQLException {
        return getDao(PreChecInVisitorFormTable.class);
    }

    public Dao<CheckInTable, Integer> getCheckInTableDao() throws SQLException {
        return getDao(CheckInTable.class);
    }

    public Dao<VisitorPhoto, Integer> getVisitorPhotoTableDao() throws SQLException {
        return getDao(VisitorPhoto.class);
    }

    public Dao<TelteNoTable, Integer> getTelteNoDao() throws SQLException {
        return getDao(TelteNoTable.class);
    }


    /**
     * Creates every mapped table, one try per table, using createTable rather than
     * createTableIfNotExists. Where a table already exists, that call throws, the error is logged
     * and the next table is still tried, so repeat calls only add log lines for tables already
     * present.
     */
    public void createTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, CompanyTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create CompanyTable " + e.getCause());
        }
        try {
            TableUtils.createTable(connectionSource, ThemeTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create ThemeTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, EmployeeTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create EmployeeTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, VisitorFormTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create VisitorFormTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, PreChecInVisitorFormTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create PreChecInVisitorFormTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, CheckInTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create CheckInTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, VisitorPhoto.class);
        } catch (Exception e) {
            Log.e("Table Create ", "Unable to create VisitorPhoto " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, TelteNoTable.class);
        } catch (Exception e) {
            Log.e("Table Create ", "Unable to create TelteNoTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, CompanyFeaturesTable.class);
        } catch (Exception e) {
            Log.e("Table Create ", "Unable to create CompanyFeaturesTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, CheckinSubFeaturesTable.class);
        } catch (Exception e) {
            Log.e("Table Create ", "Unable to create CheckinSubFeaturesTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, CheckoutSubFeaturesTable.class);
        } catch (Exception e) {
            Log.e("Table Create ", "Unable to create CheckoutSubFeaturesTable " + e.getCause());
        }
        
        try {
            TableUtils.createTable(connectionSource, TeltenoSubFeaturesTable.class);
        } catch (Exception e) {
            Log.e("Table Create ", "Unable to create TeltenoSubFeaturesTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, NotificationsTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create NotificationsTable " + e.getCause());
        }

        try {
            TableUtils.createTable(connectionSource, AppLanguageTable.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to create AppLanguageTable " + e.getCause());
        }
    }


    /**
     * Empties the rows of the same fourteen tables that createTable builds, keeping the schema.
     * Each clear has its own try, so a failure prints a stack trace and the remaining tables are
     * still cleared.
     */
    public void deleteAllData() {
        try {
            TableUtils.clearTable(connectionSource, AppLanguageTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, VisitorFormTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, PreChecInVisitorFormTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, CompanyTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, ThemeTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, EmployeeTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, CheckInTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, VisitorPhoto.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, TelteNoTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, CompanyFeaturesTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(connectionSource, CheckinSubFeaturesTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            TableUtils.clearTable(connectionSource, CheckoutSubFeaturesTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            TableUtils.clearTable(connectionSource, TeltenoSubFeaturesTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            TableUtils.clearTable(connectionSource, NotificationsTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns the photo row with this id only when its picture was taken and it is not yet
     * uploaded. When no row matches, or the query throws SQLException, it returns null. For
     * example, a matching id whose upload status is already true gives null.
     */
    public VisitorPhoto getVisitorPhotoNeedToSync(String id) {
        VisitorPhoto visitorPhoto = null;
        try {
            Dao<VisitorPhoto, Integer> visitorPhotoTableDao = App.getApp().getDbHelper().getVisitorPhotoTableDao();
            QueryBuilder<VisitorPhoto, Integer> queryBuilder = visitorPhotoTableDao.queryBuilder();
            queryBuilder.where()
                    .eq(VisitorPhoto.FIELD_ID, id)
                    .and()
                    .eq(VisitorPhoto.FIELD_PHOTO_UPLOAD_SYNC_STATUS, false)
                    .and()
                    .eq(VisitorPhoto.FIELD_HAS_PICTURE_TAKEN, true);
            // Only one row is needed, so the query stops after the first match.
            queryBuilder.limit(1L);

            PreparedQuery<VisitorPhoto> prepare = queryBuilder.prepare();
            List<VisitorPhoto> visitorPhotoList = visitorPhotoTableDao.query(prepare);
            // Takes the first row when the list has any; with an empty list the method falls
            // through and returns null.
            if (visitorPhotoList != null && !visitorPhotoList.isEmpty()) {
                visitorPhoto = visitorPhotoList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return visitorPhoto;
    }

    /**
     * Applies the same taken-but-not-uploaded filter without an id, so every pending photo comes
     * back. The result is an empty list when nothing matches and null only when the query throws.
     */
    public List<VisitorPhoto> getVisitorsPhotoListNeedToSync() {
        List<VisitorPhoto> visitorPhotoList = null;
        try {
            Dao<VisitorPhoto, Integer> visitorPhotoTableDao = App.getApp().getDbHelper().getVisitorPhotoTableDao();
            QueryBuilder<VisitorPhoto, Integer> queryBuilder = visitorPhotoTableDao.queryBuilder();
            queryBuilder.where()
                    .eq(VisitorPhoto.FIELD_PHOTO_UPLOAD_SYNC_STATUS, false)
                    .and()
                    .eq(VisitorPhoto.FIELD_HAS_PICTURE_TAKEN, true);

            PreparedQuery<VisitorPhoto> prepare = queryBuilder.prepare();
            visitorPhotoList = visitorPhotoTableDao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return visitorPhotoList;
    }

    /**
     * Returns check-in rows picked for sending to the server. Any exception, not just
     * SQLException, is printed, and then the method returns null instead of a list.
     */
    public List<CheckInTable> getCheckinForSync() {
        List<CheckInTable> list = null;

        try {
            Dao<CheckInTable, Integer> listCheckinCheckoutDao = App.getApp().getDbHelper().getCheckInTableDao();
            QueryBuilder<CheckInTable, Integer> checkInTableIntegerQueryBuilder = listCheckinCheckoutDao.queryBuilder();

            // ORMLite joins no-argument and()/or() calls strictly left to right, with AND not
            // binding tighter than OR. The filter therefore reads ((checked_out_status AND not
            // checked_out_sync_status AND serverId != 0) OR serverId = 0) AND userActualCheckedIn
            // AND recordState = IDLE.
            checkInTableIntegerQueryBuilder.where()
                    .eq("checked_out_status", true)
                    .and()
                    .eq("checked_out_sync_status", false)
                    .and()
                    .ne("serverId", 0)
                    .or()
                    .eq("serverId", 0)
                    .and()
                    .eq("userActualCheckedIn", true)
                    .and()
                    .eq("recordState", RecordState.IDLE.value());


            PreparedQuery<CheckInTable> checkInTablePreparedQuery = checkInTableIntegerQueryBuilder.prepare();
            // The query returns an empty list when no rows match, so null from this method means
            // the query failed.
            list = listCheckinCheckoutDao.query(checkInTablePreparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns check-ins whose visitor photo path points into the device Pictures folder, that
     * already have a nonzero serverId and that are in the IDLE state. Any exception makes it
     * return null.
     */
    public List<CheckInTable> getCheckinForPhotoSync() {
        List<CheckInTable> list = null;

        try {
            Dao<CheckInTable, Integer> listCheckinCheckoutDao = App.getApp().getDbHelper().getCheckInTableDao();
            QueryBuilder<CheckInTable, Integer> checkInTableIntegerQueryBuilder = listCheckinCheckoutDao.queryBuilder();

            checkInTableIntegerQueryBuilder.where()
                    .like(CheckInTable.FIELD_VISITOR_PHOTO, "%storage/emulated/0/Pictures%")
                    .and()
                    .ne("serverId", 0)
                    .and()
                    .eq("recordState", RecordState.IDLE.value());

            PreparedQuery<CheckInTable> checkInTablePreparedQuery = checkInTableIntegerQueryBuilder.prepare();
            list = listCheckinCheckoutDao.query(checkInTablePreparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Sets recordState on each listed check-in, one UPDATE statement per item, outside any
     * transaction. The first failure throws and stops the loop, leaving earlier rows already
     * changed. An empty list runs nothing.
     */
    public void updateState(List<CheckInTable> checkInCheckoutList, String state) throws Exception{
        for (CheckInTable checkInTable : checkInCheckoutList) {
            UpdateBuilder<CheckInTable, Integer> updateBuilder = App.getApp().getDbHelper().getCheckInTableDao().updateBuilder();
            // Only the recordState column changes. The where clause matches the row by its id, so
            // other columns and other rows are left as they are.
            updateBuilder.updateColumnValue("recordState", state);
            updateBuilder.where().eq("id", checkInTable.getId());
            updateBuilder.update();
        }
    }
}
