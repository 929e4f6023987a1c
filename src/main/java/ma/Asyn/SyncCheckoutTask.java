/*
 * Uploads locally stored visitor check-ins and check-outs to the server through a chain of HTTP
 * calls, each started on the thread pool and continued from a result callback. doInBackground
 * looks for the unsynced check-in with the given id. If one exists, it first uploads any pending
 * visitor photo, then sends the check-in, and once the server assigns ids it sends pending
 * check-outs. If none is found, it goes straight to the check-out step. The checkInList field
 * carries the rows of the current stage between calls, and failure paths reset those rows from
 * SYNCING back to IDLE.
 */
package ma.Asyn;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.App;
import ma.bean.CheckInBean;
import ma.bean.Checkout;
import ma.bean.NullBean;
import ma.bean.PhotoUploadBean;
import ma.bean.SyncResponse;
import ma.database.CheckInTable;
import ma.database.CompanyTable;
import ma.database.ThemeTable;
import ma.database.VisitorPhoto;
import ma.enums.AnalyticsTrackFeature;
import ma.enums.RecordState;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncCheckoutTask extends AsyncTask<Void, Void, Void>
{

	/**
	 * Only the one-argument constructor stores the caller's context; the other one uses the
	 * application object.
	 */
	private Context context;
	private List<SyncResponse> syncResponseList;// all the response from sync call
	/**
	 * Holds the unsynced check-in for id at first, then is replaced by the pending check-outs in
	 * syncCheckOutData; the callbacks reset these rows to IDLE.
	 */
	private List<CheckInTable> checkInList;//local checkInList from local db
	/**
	 * Set to true once any check-in row receives its server id, which lets the check-in callback
	 * move on to the check-out step; the shown code never clears it.
	 */
	private boolean checkOutSuccessFull;
	/**
	 * With the one-argument constructor this stays -1, so the first query filters on id -1.
	 */
	private int id = -1;
	private List<PhotoUploadBean> photoUploadBeen;

	public SyncCheckoutTask(Context context)
	{
		this.context = context;
	}

	/**
	 * The context argument is not stored; App.getApp() is used instead.
	 */
	public SyncCheckoutTask(Context context, int id) {
		this.context = App.getApp();
		this.id = id;
	}

	@Override
	protected Void doInBackground(Void... params)
	{

		try {
			QueryBuilder<CheckInTable, Integer> queryBuilderCheckin = App.getApp().getDbHelper().getCheckInTableDao().queryBuilder();
			// A serverId of 0 marks a check-in the server has not acknowledged yet, and the id
			// filter limits the sync to the record this task was built for.
			PreparedQuery<CheckInTable> pq_checkin = queryBuilderCheckin.where().eq("serverId", 0).and().
					eq("id", id).prepare();
			checkInList = App.getApp().getDbHelper().getCheckInTableDao().query(pq_checkin);
			// Both the null and the empty case fall through to the check-out step, so a task with
			// no pending check-in still sends completed check-outs.
			if(checkInList!=null) {
				if(checkInList.size()>0) {
					// The rows are marked SYNCING before any network call, and the callbacks'
					// failure paths set them back to IDLE.
					App.getApp().getDbHelper().updateState(checkInList, RecordState.SYNCING.value());
					checkHasPictureUploaded();
				}else
                syncCheckOutData();

            }else
                syncCheckOutData();
		} catch (Exception e) {
		}
		
		return null;
	}

	/**
	 * Looks for one photo of this record that was taken but not yet uploaded, and uploads it
	 * before the check-in so the check-in payload can carry the image URL; with no such photo it
	 * calls syncCheckinData directly.
	 */
	public void checkHasPictureUploaded(){
		try {
			QueryBuilder<VisitorPhoto, Integer> queryBuilderVisitor = App.getApp().getDbHelper().getVisitorPhotoTableDao().queryBuilder();
			queryBuilderVisitor.where().eq(VisitorPhoto.FIELD_ID, id)
					.and().eq(VisitorPhoto.FIELD_HAS_PICTURE_TAKEN, true)
					.and().eq(VisitorPhoto.FIELD_PHOTO_UPLOAD_SYNC_STATUS,false);
			// Only one pending photo is uploaded per run, after which onPhotoUploadComplete
			// continues with syncCheckinData.
			queryBuilderVisitor.limit(1l);//limit 1 for easy control

			PreparedQuery<VisitorPhoto> visitors = queryBuilderVisitor.prepare();
			List<VisitorPhoto> result = App.getApp().getDbHelper().getVisitorPhotoTableDao().query(visitors);

			if(result!=null && !result.isEmpty()){
				photoUploadBeen = new ArrayList<PhotoUploadBean>();
				HttpConnection<PhotoUploadBean> httpConnectionphotoupload = null;
				// The matched VisitorPhoto row goes into the "photo_upload" request, and
				// onPhotoUploadComplete reads the response list it is handed rather than the
				// photoUploadBeen field.
				httpConnectionphotoupload = new HttpConnection<PhotoUploadBean>(false, context, photoUploadBeen, PhotoUploadBean.class, onPhotoUploadComplete, "photo_upload", result.get(0));
				httpConnectionphotoupload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				//not found so next step
				syncCheckinData();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends checkInList to "sync_checkin" with the location id of the first theme row, and
	 * onCheckInCompleted handles the reply.
	 */
	public void syncCheckinData()
	{

		syncResponseList = new ArrayList<SyncResponse>();
		ThemeTable themeTable = null;
		try {
			themeTable = App.getApp().getDbHelper().getThemeTableDao().queryForAll().get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		HttpConnection<SyncResponse> syncResponseHttpConnection = new HttpConnection<SyncResponse>(false, context, syncResponseList, SyncResponse.class, onCheckInCompleted, "sync_checkin", themeTable.locationId, checkInList);
		syncResponseHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Collects every check-in the server already knows (serverId not 0) that is checked out
	 * locally but whose check-out is not synced, and sends them to "checkout"; onCheckOutCompleted
	 * handles the reply.
	 */
	public void syncCheckOutData()
	{

		syncResponseList = new ArrayList<SyncResponse>();
		ThemeTable themeTable = null;
		try {
			// checked_out_sync_status is compared as the text "false", and if this query throws,
			// checkInList keeps the rows from the previous stage.
			QueryBuilder<CheckInTable, Integer> queryBuilder =
					App.getApp().getDbHelper().getCheckInTableDao().queryBuilder();
			//checked_out_sync_status == false and checked_out_status =
			// true and serverId != 0
			checkInList = queryBuilder.where().ne("serverId", 0)
					.and().eq("checked_out_sync_status", "false")
					.and().eq("checked_out_status", true).query();

			// The request below is sent even when the list is empty; only a non-empty list is
			// marked SYNCING.
			if(checkInList!=null && !checkInList.isEmpty()){
				App.getApp().getDbHelper().updateState(checkInList, RecordState.SYNCING.value());
			}

		} catch (Exception sqle) {
		}

		try {
			themeTable = App.getApp().getDbHelper().getThemeTableDao().queryForAll().get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		HttpConnection<SyncResponse> syncResponseHttpConnection = new HttpConnection<SyncResponse>(false,
				context, syncResponseList, SyncResponse.class, onCheckOutCompleted, "checkout",
				themeTable.locationId, checkInList);
		syncResponseHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Result From the Respective Http Call
	 */
	GetResultFromServerInterface trackInterfaceReslut = new
			GetResultFromServerInterface() {
				// The analytics tracking reply is ignored, so tracking results never affect the
				// sync state.
				@Override
				public void onTaskCompleted(String result, List<?> response) {

				}
			};

	/**
	 * Handles the "sync_checkin" reply: it stores server ids on the local rows, reports the ids to
	 * analytics and, if at least one row was updated, starts the check-out step.
	 */
	GetResultFromServerInterface onCheckInCompleted = new GetResultFromServerInterface()
	{
		@Override
		public void onTaskCompleted(String result, List<?> response)
		{
			if (result.equalsIgnoreCase("success"))
			{
				if(response!=null) {
					syncResponseList = (List<SyncResponse>) response;
					// Only the first SyncResponse is read, and each CheckInBean pairs a local row
					// id (rowid) with a server id; if this list is empty, nothing further happens
					// here.
					if (!syncResponseList.get(0).getResCheckInBeanList().isEmpty()) {
						JSONArray jsonArrayCheckinId = new JSONArray();
						for (int i = 0; i < syncResponseList.get(0).getResCheckInBeanList().size(); i++) {
							try {
								CheckInBean checkInBean = syncResponseList.get(0).getResCheckInBeanList().get(i);
								// Example: a bean with rowid "7" and id "1520" loads local row 7
								// and sets its serverId to 1520, so the row becomes a candidate
								// for syncCheckOutData; a row that fails to load or save is
								// skipped and does not set the flag.
								CheckInTable task = App.getApp().getDbHelper().getCheckInTableDao().queryForId(Integer.valueOf(checkInBean.getRowid()));
								task.serverId = Long.valueOf(checkInBean.getId());
								task.setRecordUpdatedTime(new Date(checkInBean.getModified_on()));
								App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(task);
								checkOutSuccessFull = true;
							} catch (Exception e) {
							}
							//send data to analytics
							try {
								// Server ids are collected for analytics even for rows whose
								// update failed above.
								JSONObject jsonObjectCheckinId = new JSONObject();
								jsonObjectCheckinId.put("id", syncResponseList.get(0).getResCheckInBeanList().get(i).getId());
								jsonArrayCheckinId.put(jsonObjectCheckinId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}


						CompanyTable companyTable = null;
						try {
							// The first company row supplies the location and company ids for the
							// analytics payload.
							List<CompanyTable> companyTables = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
							companyTable = companyTables.get(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							SharedPref sharedPref = new SharedPref(context);
							JSONObject josnObjectForAnalytics = new JSONObject();
							josnObjectForAnalytics.put("user_id", sharedPref.getSetupCode());
							josnObjectForAnalytics.put("location_id", companyTable.locationId);
							josnObjectForAnalytics.put("company_id", companyTable.companyId);
							josnObjectForAnalytics.put("type_id_list", jsonArrayCheckinId);
							josnObjectForAnalytics.put("type", AnalyticsTrackFeature.CHECKIN.value());
							josnObjectForAnalytics.put("source", "Android");
							HttpConnection<NullBean> nonSyncTrackingHttpConnection = new HttpConnection<NullBean>(false, context, new ArrayList<NullBean>(), NullBean.class, trackInterfaceReslut, "tracking_analytics", josnObjectForAnalytics);
							nonSyncTrackingHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} catch (Exception e) {
							e.printStackTrace();
						}


						// Check-outs are sent only after check-ins have server ids, because
						// syncCheckOutData selects only rows whose serverId is not 0.
						if (checkOutSuccessFull) {
							syncCheckOutData();
						}
					}
				}else{

					// A successful result with a null response still releases the rows to IDLE, so
					// a later run can retry them.
					for (CheckInTable checkInTable: checkInList
							) {
						checkInTable.setRecordState(RecordState.IDLE.value());
						try {
							App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}

				}
			}else{
				// Any result other than "success" also releases the rows to IDLE.
				try {
					for (CheckInTable checkInTable: checkInList
							) {
						checkInTable.setRecordState(RecordState.IDLE.value());
						App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Handles the "checkout" reply: it marks each returned check-out as synced locally, reports
	 * them to analytics, then asks the db helper to set IDLE on checkInList.
	 */
	GetResultFromServerInterface onCheckOutCompleted = new GetResultFromServerInterface()
	{
		@Override
		public void onTaskCompleted(String result, List<?> response)
		{
			try {
				if(response==null || response.isEmpty()){
					// nothing to update, records are reset below
				}else {
					SyncResponse syncResponse = (SyncResponse) response.get(0);
					// Only the first SyncResponse is read, and a result other than "success" skips
					// straight to the final IDLE update.
					if (result.equalsIgnoreCase("success")) {
						//multi check out start
						JSONArray jsonArrayCheckinId = new JSONArray();
						for (Checkout checkout : syncResponse.getCheckouts()) {
							// Server check-outs are matched to local rows by serverId, and a
							// check-out with no matching row is skipped.
							List<CheckInTable> listCheckin = App.getApp().getDbHelper().getCheckInTableDao().queryForEq("serverId",checkout.getId());
							if (listCheckin.size() > 0) {
								CheckInTable checkInTable = listCheckin.get(0);
								// Setting checked_out_sync_status to "true" keeps the row out of
								// the next syncCheckOutData query.
								checkInTable.checked_out_status = true;//local checked out updated from server check out
								checkInTable.checked_out_sync_status = "true";
								checkInTable.setRecordUpdatedTime(new Date(checkout.getTime()));
								checkInTable.setRecordState(RecordState.IDLE.value());
								App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
								//send data to analytics
								try {
									JSONObject jsonObjectCheckinId = new JSONObject();
									// Unlike the check-in callback, this reports the local row id,
									// not the server id.
									jsonObjectCheckinId.put("id", checkInTable.getId());
									jsonArrayCheckinId.put(jsonObjectCheckinId);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

						CompanyTable companyTable = null;
						try {
							List<CompanyTable> companyTables = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
							companyTable = companyTables.get(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							SharedPref sharedPref = new SharedPref(context);
							JSONObject josnObjectForAnalytics = new JSONObject();
							josnObjectForAnalytics.put("user_id", sharedPref.getSetupCode());
							josnObjectForAnalytics.put("location_id", companyTable.locationId);
							josnObjectForAnalytics.put("company_id", companyTable.companyId);
							josnObjectForAnalytics.put("type_id_list", jsonArrayCheckinId);
							josnObjectForAnalytics.put("type", AnalyticsTrackFeature.CHECKOUT.value());
							josnObjectForAnalytics.put("source", "Android");
							HttpConnection<NullBean> nonSyncTrackingHttpConnection = new HttpConnection<NullBean>(false, context, new ArrayList<NullBean>(), NullBean.class, trackInterfaceReslut, "tracking_analytics", josnObjectForAnalytics);
							nonSyncTrackingHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} catch (Exception e) {
							e.printStackTrace();
						}

						//multi check out complete
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// This runs after success, after failure and after an exception above, so rows
				// marked SYNCING in syncCheckOutData are released in each case.
				App.getApp().getDbHelper().updateState(checkInList, RecordState.IDLE.value());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the "photo_upload" reply: it writes the returned image URL onto the check-in row and
	 * its in-memory copy, marks the photo uploaded, then continues with syncCheckinData.
	 */
	private GetResultFromServerInterface onPhotoUploadComplete = new GetResultFromServerInterface()
	{
		@Override
		public void onTaskCompleted(String result, List<?> response) {
			if (result.equalsIgnoreCase("success")) {
				if(response!=null) {
					List<PhotoUploadBean> syncPhotoUploadList = (List<PhotoUploadBean>) response;
					String imageUrl = syncPhotoUploadList.get(0).getImageUrl();

					//update to local db visitor image url
					int id = Integer.valueOf(syncPhotoUploadList.get(0).getVisitor_id());
					// The local id parsed from the response's visitor_id hides the field of the
					// same name and is used as the check-in row key.
					try {
						CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(id);
						checkInTable.setVisitor_photo(imageUrl);

						//local check in list update photo path
						for (CheckInTable checkInTable1: checkInList
							 ) {
							// The in-memory rows in checkInList are updated too, because
							// syncCheckinData sends those objects without reloading them from the
							// database.
							if(checkInTable1.getVisitor_id().equalsIgnoreCase(checkInTable.getVisitor_id())){
								checkInTable1.setVisitor_photo(imageUrl);
							}
						}

						App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					//update to photo table visitor
					try {
						List<VisitorPhoto> visitorPhotos = App.getApp().getDbHelper().getVisitorPhotoTableDao().queryForEq(VisitorPhoto.FIELD_ID, id);
						if(visitorPhotos!=null && !visitorPhotos.isEmpty()){
							VisitorPhoto visitorPhoto = visitorPhotos.get(0);
							visitorPhoto.setId(visitorPhoto.getId());
							visitorPhoto.setHasPictureTaken(visitorPhoto.hasPictureTaken());
							visitorPhoto.setVisitor_photo(imageUrl);
							// Once the upload status is true, checkHasPictureUploaded no longer
							// selects this photo.
							visitorPhoto.setPhotoUploadSyncStatus(true);//update
							App.getApp().getDbHelper().getVisitorPhotoTableDao().createOrUpdate(visitorPhoto);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// The check-in upload goes ahead even if the database updates above failed.
					syncCheckinData();
				}else{
					// A null response or a result other than "success" releases the rows to IDLE
					// without sending the check-in.
					try {
						App.getApp().getDbHelper().updateState(checkInList, RecordState.IDLE.value());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				try {
					App.getApp().getDbHelper().updateState(checkInList, RecordState.IDLE.value());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

}
