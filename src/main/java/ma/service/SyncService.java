/*
 * Uploads locally stored visitor check-ins, their photos and later checkouts to the server, then
 * broadcasts one status string and stops itself. init loads the pending check-ins, marks them
 * SYNCING and pairs each with any photo still needing upload. Photos upload one at a time, each
 * upload's callback starting the next, and the last one hands the whole check-in list to
 * syncCheckinData. Its callback stores the returned server ids and then calls syncCheckOutData,
 * whose callback ends the run. Every exit goes through stopService, which resets the records to
 * IDLE and clears the static started flag.
 */
package ma.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.App;
import ma.bean.CheckInBean;
import ma.bean.Checkout;
import ma.bean.NullBean;
import ma.bean.PhotoUploadBean;
import ma.bean.SyncResponse;
import ma.database.CheckInTable;
import ma.database.CheckinSubFeaturesTable;
import ma.database.CompanyTable;
import ma.database.ThemeTable;
import ma.database.VisitorPhoto;
import ma.enums.AnalyticsTrackFeature;
import ma.enums.CheckinSubFeatures;
import ma.enums.RecordState;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service {

    /**
     * Broadcast action for the final status; sendMessage puts the status string in the "message"
     * extra.
     */
    public static final String BROADCAST_INTENT_FILTER_SYNC = "com.ma.vizitator.syncservice.update.ui";

    /**
     * Static, so other components can read it without binding. It is set in onCreate and init, and
     * cleared in stopService and onDestroy.
     */
    public static boolean SYNC_SERVICE_ALREADY_STARTED = false;

    /**
     * Result list handed to each photo-upload HttpConnection; it is replaced before every upload.
     */
    private List<PhotoUploadBean> photoUploadBeen;
    /**
     * Maps an index in checkInCheckoutList to the VisitorPhoto that must be uploaded for that
     * check-in.
     */
    private Map<Integer, VisitorPhoto> positionVisitorImageSync;
    /**
     * The keys of positionVisitorImageSync in ascending order, so counterVisitorPhotoList can walk
     * the photos one by one.
     */
    private List<Integer> keyPositionVisitatorImage;
    /**
     * Index into keyPositionVisitatorImage of the photo now being uploaded. The shown code only
     * ever increments it after it starts at 0.
     */
    private int counterVisitorPhotoList = 0;
    /**
     * Check-ins taken in this run. Upload callbacks update these in-memory rows, and stopService
     * resets all of them to IDLE.
     */
    private List<CheckInTable> checkInCheckoutList;
    private List<SyncResponse> syncResponseList;
    /**
     * Rows of the face recognition sub-feature. A non-empty list turns face recognition on for
     * every photo uploaded in this run.
     */
    List<CheckinSubFeaturesTable> checkinFaceRecoginitionFeature;
    /**
     * The caller's "message" extra. When it equals "logout_syncJob_done_successfully", each exit
     * broadcasts the logout_ variant of its status.
     */
    private String message;

    @Override
    public void onCreate() {
        super.onCreate();
        SYNC_SERVICE_ALREADY_STARTED = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        init(intent);
        // START_NOT_STICKY: if the process is killed mid-sync the system does not restart the
        // service, so the next sync needs a new start call.
        return START_NOT_STICKY;
    }

    /**
     * Synchronized on the service instance, so two start commands delivered to one instance cannot
     * run this setup at the same time.
     */
    synchronized void init(Intent intent) {
        message = intent.getStringExtra("message");
        // Another HttpConnection sync is already running. The service stops at once with
        // "other_http_call_in_progress" and touches no records, because checkInCheckoutList is
        // still null.
        if (HttpConnection.syncInProgress) {
            stopService("other_http_call_in_progress");
        }

        else {
            SYNC_SERVICE_ALREADY_STARTED = true;

            try {

                try {
                    // Feature rows are looked up by name. A database error counts as "feature off"
                    // instead of aborting the sync.
                    checkinFaceRecoginitionFeature = App.getApp().getDbHelper().getCheckinSubFeaturesTableDao().queryForEq("name", CheckinSubFeatures.FACE_RECOGINITION.value());
                }

                catch (SQLException e) {
                    e.printStackTrace();
                    checkinFaceRecoginitionFeature = new ArrayList<>();
                }

                checkInCheckoutList = App.getApp().getDbHelper().getCheckinForSync();

                // If the company table has no row, get(0) throws IndexOutOfBoundsException. The
                // outer catch turns that into a syncJob_fail broadcast.
                CompanyTable companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);

                if (checkInCheckoutList != null && !checkInCheckoutList.isEmpty()) {
                    // Marks the batch SYNCING before any network call. stopService sets it back to
                    // IDLE on every exit after this point.
                    App.getApp().getDbHelper().updateState(checkInCheckoutList, RecordState.SYNCING.value());
                    positionVisitorImageSync = new HashMap<>();
                    keyPositionVisitatorImage = new ArrayList<>();
                    for (int i = 0; i < checkInCheckoutList.size(); i++) {
                        // At most one pending photo is fetched per check-in, keyed by that
                        // check-in's visitor id.
                        VisitorPhoto visitorPhoto = App.getApp().getDbHelper().getVisitorPhotoNeedToSync(checkInCheckoutList.get(i).getVisitor_id());
                        if (visitorPhoto != null) {
                            // The upload request gets the company and location taken from the
                            // first company row.
                            visitorPhoto.setCompany_id("" + companyTable.companyId);
                            visitorPhoto.setLocation_id(companyTable.locationId);
                            visitorPhoto.setFaceRecoEnabled(!checkinFaceRecoginitionFeature.isEmpty());
                            positionVisitorImageSync.put(i, visitorPhoto);
                            keyPositionVisitatorImage.add(i);
                        }
                        // Runs on the last pass only, so the choice below is made once the whole
                        // list is scanned. Example: 3 check-ins with photos for 0 and 2 give keys
                        // [0, 2], so syncVisitorImages runs; with no photos, check-ins go straight
                        // to syncCheckinData.
                        if (i == (checkInCheckoutList.size() - 1)) {
                            if (positionVisitorImageSync.isEmpty()) {
                                syncCheckinData(checkInCheckoutList);
                            } else {
                                syncVisitorImages(positionVisitorImageSync, keyPositionVisitatorImage);
                            }
                        }
                    }
                } else {


                    // No pending check-ins still counts as success. A logout caller gets the
                    // logout_ variant so it can tell its own request apart.
                    if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                        stopService("logout_syncJob_done_successfully");
                    } else {
                        stopService("syncJob_done_successfully");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                    stopService("logout_syncJob_fail");
                } else
                    stopService("syncJob_fail");
            }
        }
    }

    /**
     * Starts the upload of the photo at counterVisitorPhotoList, or skips it and moves on. The
     * chain continues asynchronously through onPhotoUploadComplete.
     */
    private void syncVisitorImages(Map<Integer, VisitorPhoto> positionVisitorImageSync, List<Integer> keyPositionVisitatorImage) {

        // init calls this only with a non-empty map, so the two else branches that stop with plain
        // success serve only as guards.
        if (!keyPositionVisitatorImage.isEmpty()) {
            if (counterVisitorPhotoList < keyPositionVisitatorImage.size()) {
                photoUploadBeen = new ArrayList<PhotoUploadBean>();
                // A photo is uploaded only if one was taken and its local data is non-null.
                // Otherwise it is skipped without a network call.
                if (positionVisitorImageSync.get(keyPositionVisitatorImage.get(counterVisitorPhotoList)).hasPictureTaken() && positionVisitorImageSync.get(keyPositionVisitatorImage.get(counterVisitorPhotoList)).getVisitor_photo() != null) {
                    HttpConnection<PhotoUploadBean> uploadImageOnServer = new HttpConnection<PhotoUploadBean>(false, getApplicationContext(), photoUploadBeen, PhotoUploadBean.class, onPhotoUploadComplete, "photo_upload", positionVisitorImageSync.get(keyPositionVisitatorImage.get(counterVisitorPhotoList)));
                    uploadImageOnServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // A skipped last photo still moves on to the check-in upload, just as a
                    // completed one does in the callback.
                    if (counterVisitorPhotoList == keyPositionVisitatorImage.size() - 1) {
                        syncCheckinData(checkInCheckoutList);
                    } else {
                        counterVisitorPhotoList++;
                        // Skipped photos recurse straight to the next index, so a long run of
                        // skipped photos deepens the stack by one frame each.
                        syncVisitorImages(positionVisitorImageSync, keyPositionVisitatorImage);
                    }
                }
            } else {
                stopService("syncJob_done_successfully");
            }
        } else {
            stopService("syncJob_done_successfully");
        }
    }

    /**
     * Callback for one photo upload. On success it writes the returned image URL and face id into
     * the database and into checkInCheckoutList, then moves to the next photo.
     */
    GetResultFromServerInterface onPhotoUploadComplete = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> trackBeanList) {

            // Only the first bean of the response is read; it carries the URL, face id and visitor
            // id.
            if (status.equalsIgnoreCase("success") && trackBeanList != null) {
                String imageUrl = ((List<PhotoUploadBean>) trackBeanList).get(0).getImageUrl();
                String face_id = ((List<PhotoUploadBean>) trackBeanList).get(0).getFace_id();

                // The bean's visitor id is parsed as an int. A non-numeric value throws
                // NumberFormatException, which none of the catches here handle.
                int id = Integer.valueOf(((List<PhotoUploadBean>) trackBeanList).get(0).getVisitor_id());

                try {
                    // The parsed id is used as the CheckInTable primary key. A null result would
                    // throw a NullPointerException that the SQLException catch does not handle.
                    CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(id);
                    // face_id is merged into the row's stored JSON string. An empty or unparsable
                    // string is replaced by an object holding only face_id, e.g.
                    // {"face_id":"abc"}.
                    if (face_id != null && !face_id.isEmpty()) {

                        String jsonObject = checkInTable.jsonObject;

                        if (jsonObject != null && !jsonObject.isEmpty()) {
                            try {
                                JSONObject jsonObjectx = new JSONObject(jsonObject);
                                jsonObjectx.put("face_id", face_id);
                                jsonObject = jsonObjectx.toString();
                            } catch (JSONException e) {

                                JSONObject jsonObjectx = new JSONObject();

                                try {
                                    jsonObjectx.put("face_id", face_id);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                jsonObject = jsonObjectx.toString();
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject jsonObjectx = new JSONObject();
                            try {
                                jsonObjectx.put("face_id", face_id);
                                jsonObject = jsonObjectx.toString();

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                        }

                        checkInTable.jsonObject = jsonObject;
                    }

                    checkInTable.setVisitor_photo(imageUrl);

                    // Patches the in-memory copies that syncCheckinData will send, so the check-in
                    // upload carries the new URL and face id without reloading. Visitor ids are
                    // compared ignoring case.
                    for(CheckInTable checkInTable1 : checkInCheckoutList) {
                        if (checkInTable1.getVisitor_id().equalsIgnoreCase(checkInTable.getVisitor_id())) {
                            checkInTable1.setVisitor_photo(imageUrl);
                            checkInTable1.jsonObject = checkInTable.jsonObject;
                        }
                    }

                    App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                try {
                    // The VisitorPhoto is looked up by FIELD_ID with the same id. Only the first
                    // match is marked as uploaded, so getVisitorPhotoNeedToSync should not return
                    // it again.
                    List<VisitorPhoto> visitorPhotoList = App.getApp().getDbHelper().getVisitorPhotoTableDao().queryForEq(VisitorPhoto.FIELD_ID, id);
                    if (visitorPhotoList != null && !visitorPhotoList.isEmpty()) {
                        VisitorPhoto visitorPhoto = visitorPhotoList.get(0);
                        // These three calls write back the values just read, so only the URL and
                        // sync status change.
                        visitorPhoto.setId(visitorPhoto.getId());
                        visitorPhoto.setVisitor_id(visitorPhoto.getVisitor_id());
                        visitorPhoto.setHasPictureTaken(visitorPhoto.hasPictureTaken());
                        visitorPhoto.setVisitor_photo(imageUrl);
                        visitorPhoto.setPhotoUploadSyncStatus(true);
                        App.getApp().getDbHelper().getVisitorPhotoTableDao().createOrUpdate(visitorPhoto);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

            // Runs whether the upload succeeded or not, so a failed photo is left un-uploaded and
            // the chain goes on. The last index hands off to syncCheckinData.
            if (counterVisitorPhotoList == keyPositionVisitatorImage.size() - 1) {
                syncCheckinData(checkInCheckoutList);
            } else {
                counterVisitorPhotoList++;
                syncVisitorImages(positionVisitorImageSync, keyPositionVisitatorImage);
            }

        }
    };


    /**
     * Same photo walk as syncVisitorImages, but it uses the "photo_upload_sync" request and
     * onPhotoUploadAndSyncComplete. After the last photo it ends the run instead of uploading
     * check-ins.
     */
    private void retryVisitorImages(Map<Integer, VisitorPhoto> positionVisitorImageSync, List<Integer> keyPositionVisitatorImage) {

        if (!keyPositionVisitatorImage.isEmpty()) {
            if (counterVisitorPhotoList < keyPositionVisitatorImage.size()) {
                photoUploadBeen = new ArrayList<PhotoUploadBean>();
                if (positionVisitorImageSync.get(keyPositionVisitatorImage.get(counterVisitorPhotoList)).hasPictureTaken() && positionVisitorImageSync.get(keyPositionVisitatorImage.get(counterVisitorPhotoList)).getVisitor_photo() != null) {
                    HttpConnection<PhotoUploadBean> uploadImageOnServer = new HttpConnection<PhotoUploadBean>(false, getApplicationContext(), photoUploadBeen, PhotoUploadBean.class, onPhotoUploadAndSyncComplete, "photo_upload_sync", positionVisitorImageSync.get(keyPositionVisitatorImage.get(counterVisitorPhotoList)));
                    uploadImageOnServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    // A skipped last photo ends the run with success. The logout variant is chosen
                    // from message.
                    if (counterVisitorPhotoList == keyPositionVisitatorImage.size() - 1) {

                        if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                            stopService("logout_syncJob_done_successfully");
                        } else {
                            stopService("syncJob_done_successfully");
                        }
                    } else {
                        counterVisitorPhotoList++;
                        retryVisitorImages(positionVisitorImageSync, keyPositionVisitatorImage);
                    }
                }
            } else {
                if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                    stopService("logout_syncJob_done_successfully");
                } else {
                    stopService("syncJob_done_successfully");
                }
            }
        } else {
            if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                stopService("logout_syncJob_done_successfully");
            } else {
                stopService("syncJob_done_successfully");
            }
        }

    }


    /**
     * Same persistence as onPhotoUploadComplete. The only difference is the continuation below,
     * which keeps the retry walk going or stops the service.
     */
    GetResultFromServerInterface onPhotoUploadAndSyncComplete = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> trackBeanList) {

            if (status.equalsIgnoreCase("success") && trackBeanList != null) {

                String imageUrl = ((List<PhotoUploadBean>) trackBeanList).get(0).getImageUrl();
                String face_id = ((List<PhotoUploadBean>) trackBeanList).get(0).getFace_id();
                int id = Integer.valueOf(((List<PhotoUploadBean>) trackBeanList).get(0).getVisitor_id());


                try {
                    CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(id);

                    if (face_id != null && !face_id.isEmpty()) {

                        String jsonObject = checkInTable.jsonObject;

                        if (jsonObject != null && !jsonObject.isEmpty()) {
                            try {
                                JSONObject jsonObjectx = new JSONObject(jsonObject);
                                jsonObjectx.put("face_id", face_id);
                                jsonObject = jsonObjectx.toString();
                            } catch (JSONException e) {

                                JSONObject jsonObjectx = new JSONObject();

                                try {
                                    jsonObjectx.put("face_id", face_id);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                jsonObject = jsonObjectx.toString();
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject jsonObjectx = new JSONObject();
                            try {
                                jsonObjectx.put("face_id", face_id);
                                jsonObject = jsonObjectx.toString();

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                        }

                        checkInTable.jsonObject = jsonObject;
                    }

                    checkInTable.setVisitor_photo(imageUrl);


                    for(CheckInTable checkInTable1 : checkInCheckoutList) {
                        if (checkInTable1.getVisitor_id().equalsIgnoreCase(checkInTable.getVisitor_id())) {
                            checkInTable1.setVisitor_photo(imageUrl);
                            checkInTable1.jsonObject = checkInTable.jsonObject;
                        }
                    }
                    App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                try {
                    List<VisitorPhoto> visitorPhotoList = App.getApp().getDbHelper().getVisitorPhotoTableDao().queryForEq(VisitorPhoto.FIELD_ID, id);
                    if (visitorPhotoList != null && !visitorPhotoList.isEmpty()) {
                        VisitorPhoto visitorPhoto = visitorPhotoList.get(0);
                        visitorPhoto.setId(visitorPhoto.getId());
                        visitorPhoto.setVisitor_id(visitorPhoto.getVisitor_id());
                        visitorPhoto.setHasPictureTaken(visitorPhoto.hasPictureTaken());
                        visitorPhoto.setVisitor_photo(imageUrl);
                        visitorPhoto.setPhotoUploadSyncStatus(true);
                        App.getApp().getDbHelper().getVisitorPhotoTableDao().createOrUpdate(visitorPhoto);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }


            // The last index ends the run with success, even if this upload failed. Other indexes
            // advance and retry the next photo.
            if (counterVisitorPhotoList == keyPositionVisitatorImage.size() - 1) {
                if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                    stopService("logout_syncJob_done_successfully");
                } else {
                    stopService("syncJob_done_successfully");
                }
            } else {
                counterVisitorPhotoList++;
                retryVisitorImages(positionVisitorImageSync, keyPositionVisitatorImage);
            }

        }
    };


    /**
     * Common exit: resets any records taken in this run to IDLE, broadcasts the status, clears the
     * static flag and stops the service. The parameter shadows the message field.
     */
    private void stopService(String message) {

        // Runs on success as well as failure. Fields such as serverId mark a record as synced, so
        // IDLE here only releases the record for a later run.
        if (checkInCheckoutList != null && !checkInCheckoutList.isEmpty()) {
            try {
                App.getApp().getDbHelper().updateState(checkInCheckoutList, RecordState.IDLE.value());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sendMessage(message);
        // Cleared before stopSelf, so a start request arriving right after can run a new sync.
        SYNC_SERVICE_ALREADY_STARTED = false;
        stopSelf();
    }

    /**
     * Sends every check-in in the given list in one "sync_checkin" request, using the location id
     * of the first theme row.
     */
    public void syncCheckinData(List<CheckInTable> checkInActivityList) {
        syncResponseList = new ArrayList<>();
        ThemeTable themeTable = null;
        try {
            // An empty or failing theme query leaves themeTable null, and the run then ends with
            // the fail status.
            themeTable = App.getApp().getDbHelper().getThemeTableDao().queryForAll().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (themeTable == null) {
            // Unlike the other exits this check skips isEmpty, but an empty message still fails
            // equalsIgnoreCase, so the result is the same.
            stopService(message != null && message.equalsIgnoreCase("logout_syncJob_done_successfully") ? "logout_syncJob_fail" : "syncJob_fail");
            return;
        }
        HttpConnection<SyncResponse> syncResponseHttpConnection = new HttpConnection<>(false, getApplicationContext(), syncResponseList, SyncResponse.class, onCheckInCompleted, "sync_checkin", themeTable.locationId, checkInActivityList);
        syncResponseHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Callback for the check-in upload. It stores server ids, reports an analytics event and
     * always goes on to checkouts when the response list is non-null.
     */
    private GetResultFromServerInterface onCheckInCompleted = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> trackBeanList) {
            if (status.equalsIgnoreCase("success")) {
                if (trackBeanList != null) {
                    syncResponseList = (List<SyncResponse>) trackBeanList;

                    // Only the first SyncResponse is read; an empty list would throw here.
                    if (!syncResponseList.get(0).getResCheckInBeanList().isEmpty()) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < syncResponseList.get(0).getResCheckInBeanList().size(); i++) {


                            try {
                                CheckInBean checkInBean = syncResponseList.get(0).getResCheckInBeanList().get(i);
                                // Rowid in the response is the local primary key. It ties each
                                // server id back to the row that was sent.
                                CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(Integer.valueOf(checkInBean.getRowid()));
                                checkInTable.serverId = Long.valueOf(checkInBean.getId());
                                // modified_on from the server becomes the row's update time.
                                checkInTable.setRecordUpdatedTime(new Date(checkInBean.getModified_on()));
                                // A row already checked out when first sent is marked
                                // checkout-synced here. It then fails the "false" filter in
                                // syncCheckOutData and is not sent again as a checkout.
                                if (checkInTable.isChecked_out_status()) {
                                    checkInTable.setChecked_out_sync_status("true");
                                }
                                App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                            } catch (Exception ignored) {
                            }


                            try {

                                JSONObject jsonObj = new JSONObject();
                                // Each returned server id becomes {"id": ...} in type_id_list of
                                // the CHECKIN analytics event.
                                jsonObj.put("id", syncResponseList.get(0).getResCheckInBeanList().get(i).getId());
                                jsonArray.put(jsonObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {

                            CompanyTable companyTable = null;
                            try {
                                companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SharedPref sharedPref = new SharedPref(SyncService.this);
                            JSONObject josnObjectForAnalytics = new JSONObject();
                            josnObjectForAnalytics.put("user_id", sharedPref.getSetupCode());
                            // A missing company row leaves companyTable null. The resulting
                            // exception is caught below, so only the analytics call is skipped.
                            josnObjectForAnalytics.put("location_id", companyTable.locationId);
                            josnObjectForAnalytics.put("company_id", companyTable.companyId);
                            josnObjectForAnalytics.put("type_id_list", jsonArray);
                            josnObjectForAnalytics.put("type", AnalyticsTrackFeature.CHECKIN.value());
                            josnObjectForAnalytics.put("source", "Android");
                            // Analytics is fire-and-forget: trackInterfaceReslut ignores the
                            // result, so it cannot change the sync outcome.
                            HttpConnection<NullBean> trackCheckinHttp = new HttpConnection<NullBean>(false, SyncService.this, new ArrayList<>(), NullBean.class, trackInterfaceReslut, "tracking_analytics", josnObjectForAnalytics);
                            trackCheckinHttp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Checkouts are synced only after check-ins, because the checkout query needs
                    // the serverId values stored above.
                    syncCheckOutData();
                } else {

                    // A success status with no result list is treated as a failed sync.
                    if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                        stopService("logout_syncJob_fail");
                    } else {
                        stopService("syncJob_fail");
                    }
                }
            } else {
                if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                    stopService("logout_syncJob_fail");
                } else {
                    stopService("syncJob_fail");
                }
            }

        }
    };


    /**
     * Finds checked-out rows that have a server id but no synced checkout and sends them in one
     * "checkout" request. With none left the run ends in success.
     */
    private void syncCheckOutData() {
        syncResponseList = new ArrayList<>();
        List<CheckInTable> checkInTableListForCheckout = null;
        try {
            // Requires serverId != 0, so only rows the server already knows are sent. A query
            // error leaves the list null and counts as nothing to send.
            checkInTableListForCheckout = App.getApp().getDbHelper().getCheckInTableDao().queryBuilder().where().ne("serverId", 0).and().eq("checked_out_sync_status", "false").and().eq("checked_out_status", true).query();
        } catch (Exception ignored) {
        }

        CompanyTable companyTable = null;
        try {
            companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(IndexOutOfBoundsException ee) {
            ee.printStackTrace();
        }
        if (checkInTableListForCheckout != null && !checkInTableListForCheckout.isEmpty()) {
            // The location id comes from the first company row found above.
            HttpConnection<SyncResponse> syncResponseHttpConnection = new HttpConnection<>(false, getApplicationContext(), syncResponseList, SyncResponse.class, onCheckOutCompleted, "checkout", companyTable.locationId, checkInTableListForCheckout);
            syncResponseHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                stopService("logout_syncJob_done_successfully");
            } else {
                stopService("syncJob_done_successfully");
            }
        }
    }

    /**
     * Callback for the checkout upload. It marks the returned checkouts as synced, reports a
     * CHECKOUT analytics event and ends the run.
     */
    GetResultFromServerInterface onCheckOutCompleted = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> trackBeanList) {
            try {
                if (status != null && status.equalsIgnoreCase("success")) {
                    JSONArray jsonArray = new JSONArray();
                    if (trackBeanList != null && !trackBeanList.isEmpty()) {
                        SyncResponse syncResponse = (SyncResponse) trackBeanList.get(0);
                        // Each returned checkout is matched to a local row by serverId. Ids with
                        // no local row are still added to the analytics list.
                        for (Checkout checkInCheckout : syncResponse.getCheckouts()) {
                            List<CheckInTable> checkInTableList = App.getApp().getDbHelper().getCheckInTableDao().queryForEq("serverId", checkInCheckout.getId());
                            if (checkInTableList.size() > 0) {
                                CheckInTable checkInTable = checkInTableList.get(0);
                                checkInTable.checked_out_status = true;
                                checkInTable.checked_out_sync_status = "true";
                                // The server's checkout time becomes the row's update time.
                                checkInTable.setRecordUpdatedTime(new Date(checkInCheckout.getTime()));
                                App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                            }

                            try {

                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("id", checkInCheckout.getId());
                                jsonArray.put(jsonObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        try {

                            CompanyTable companyTable = null;
                            try {
                                companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SharedPref sharedPref = new SharedPref(SyncService.this);
                            JSONObject josnObjectForAnalytics = new JSONObject();
                            josnObjectForAnalytics.put("user_id", sharedPref.getSetupCode());
                            josnObjectForAnalytics.put("location_id", companyTable.locationId);
                            josnObjectForAnalytics.put("company_id", companyTable.companyId);
                            josnObjectForAnalytics.put("type_id_list", jsonArray);
                            josnObjectForAnalytics.put("type", AnalyticsTrackFeature.CHECKOUT.value());
                            josnObjectForAnalytics.put("source", "Android");
                            HttpConnection<NullBean> trackCheckoutHttp = new HttpConnection<NullBean>(false, SyncService.this, new ArrayList<>(), NullBean.class, trackInterfaceReslut, "tracking_analytics", josnObjectForAnalytics);
                            trackCheckoutHttp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Reached whenever the status is success, even if the response list is null or
                    // empty.
                    if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                        stopService("logout_syncJob_done_successfully");
                    } else {
                        stopService("syncJob_done_successfully");
                    }
                } else {
                    if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                        stopService("logout_syncJob_fail");
                    } else {
                        stopService("syncJob_fail");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (message != null && !message.isEmpty() && message.equalsIgnoreCase("logout_syncJob_done_successfully")) {
                    stopService("logout_syncJob_fail");
                } else {
                    stopService("syncJob_fail");
                }
            }
        }
    };

    /**
     * Shared no-op callback for both analytics requests.
     */
    GetResultFromServerInterface trackInterfaceReslut = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> trackBeanList) {

        }
    };

    private void checkAnythingLeftToSync(String message) {
        checkInCheckoutList = new ArrayList<CheckInTable>();

        try {
            checkInCheckoutList = App.getApp().getDbHelper().getCheckinForPhotoSync();
            App.getApp().getDbHelper().updateState(checkInCheckoutList, RecordState.SYNCING.value());
        } catch (Exception e) {

        }

        try {
            CompanyTable companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (!checkInCheckoutList.isEmpty()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag again in case the service is destroyed without passing through
        // stopService.
        SYNC_SERVICE_ALREADY_STARTED = false;
    }

    private void sendMessage(String message) {
        Log.d("sender", "Broadcasting message");
        // The status string goes in the "message" extra of a broadcast with the
        // BROADCAST_INTENT_FILTER_SYNC action.
        Intent intent = new Intent(BROADCAST_INTENT_FILTER_SYNC);
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

}
