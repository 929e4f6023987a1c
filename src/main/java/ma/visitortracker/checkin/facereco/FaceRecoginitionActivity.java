/*
 * Runs a camera screen that takes a visitor's photo, uploads it for face matching and offers to
 * carry the result into a new check-in. A capture is written as a JPEG to the app's external
 * pictures folder, and that path is saved in SharedPref. The path, together with the location and
 * company ids of the first stored company row, goes to an HttpConnection task on the thread pool.
 * Its callback reads the first SyncResponse and the task's raw JSON to fill a result dialog.
 * Continue opens HomeScreenActivity with that JSON and finishes this screen; Cancel hides the
 * preview so another photo can be taken.
 */
package ma.visitortracker.checkin.facereco;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ma.App;
import ma.bean.CheckInBean;
import ma.bean.FaceAttributes;
import ma.bean.SyncResponse;
import ma.camera2.lib.cameraview.CameraListener;
import ma.camera2.lib.cameraview.CameraOptions;
import ma.camera2.lib.cameraview.CameraView;
import ma.camera2.lib.cameraview.Facing;
import ma.camera2.lib.cameraview.Flash;
import ma.database.CheckInTable;
import ma.database.CompanyTable;
import ma.database.ObjectBinders.Mapper;
import ma.database.VisitorPhoto;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.SharedPref;
import ma.fcm.BaseNotificationReceiverActivity;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecoginitionActivity extends BaseNotificationReceiverActivity{

    private static final String LOG_TAG = "FaceRecoginitionActvty";
    /**
     * FLASH_OPTIONS and FLASH_ICONS are parallel arrays that share one index, mCurrentFlash, so
     * their order must match entry for entry; index 1 is ON.
     */
    private static final Flash[] FLASH_OPTIONS = {
            Flash.OFF,
            Flash.ON,
            Flash.AUTO,
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on,
            R.drawable.ic_flash_auto,
    };

    /**
     * Index into FLASH_OPTIONS and FLASH_ICONS. It is written by the flash button and by the
     * switch back to the rear camera.
     */
    private int mCurrentFlash;
    private CameraView cameraView;
    private ImageView ivInvertCamera;
    private ImageView iv_picture_preview;
    /**
     * Loaded once in onCreate. It stays null if that query throws SQLException, and onPictureTaken
     * reads its first row.
     */
    List<CompanyTable> companyTable;

    /**
     * Screen size in pixels, written only by setDisplayMetrics; the aspect-ratio code below reads
     * only DSI_width.
     */
    private int DSI_height;
    private int DSI_width;

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only while the activity is resumed: it starts here and stops in
        // onPause.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.face_recoginition_activity);
        cameraView = (CameraView) findViewById(R.id.camera);
        ivInvertCamera = (ImageView) findViewById(R.id.ivInvertCamera);
        iv_picture_preview= (ImageView) findViewById(R.id.iv_picture_preview);
        final ImageView btnFlash = (ImageView) findViewById(R.id.ivFlash);

        btnFlash.setImageResource(FLASH_ICONS[1]);
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraView != null) {
                    // Steps through the options with wrap-around: from ON (1) to AUTO (2), then
                    // (2+1)%3 = 0 gives OFF, and then ON again.
                    mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                    btnFlash.setImageResource(FLASH_ICONS[mCurrentFlash]);
                    cameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
                }
            }
        });
        // The screen starts on flash ON, so the index, the camera setting and the icon are set
        // together to keep them in step.
        mCurrentFlash = 1;
        cameraView.setFlash(Flash.ON);
        btnFlash.setImageResource(FLASH_ICONS[1]);

        ivInvertCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The flip is two animations in a row: shrink, and then grow. The camera switch
                // happens when the grow animation starts, so the new camera comes in while the
                // icon is growing back.
                Animation rotation = AnimationUtils.loadAnimation(FaceRecoginitionActivity.this, R.anim.shrink_to_middle);
                v.startAnimation(rotation);
                rotation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}

                    @Override public void onAnimationEnd(Animation animation) {
                        Animation rotation = AnimationUtils.loadAnimation(FaceRecoginitionActivity.this, R.anim.grow_from_middle);
                        v.startAnimation(rotation);
                        rotation.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {
                                // Switching to the rear camera resets the flash to ON at index 1
                                // and updates the icon to match. Switching to the front camera
                                // keeps the current flash index.
                                if (cameraView.getFacing() == Facing.FRONT) {
                                    cameraView.setFacing(Facing.BACK);
                                    btnFlash.setImageResource(FLASH_ICONS[1]);
                                    mCurrentFlash = 1;
                                    cameraView.setFlash(Flash.ON);
                                } else {
                                    cameraView.setFacing(Facing.FRONT);
                                }
                            }
                            @Override public void onAnimationEnd(Animation animation) {}
                            @Override public void onAnimationRepeat(Animation animation) {}
                        });
                    }

                    @Override public void onAnimationRepeat(Animation animation) {}
                });
            }
        });

        iv_picture_preview.setVisibility(View.GONE);
        Button btnTakePicture = (Button) findViewById(R.id.btn_continue);
        try {
            companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        btnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture is asynchronous; the result arrives in onPictureTaken below.
                cameraView.capturePicture();
            }
        });

        cameraView.addCameraListener(new CameraListener() {
            @Override public void onCameraOpened(CameraOptions options) { super.onCameraOpened(options);}
            @Override public void onCameraClosed() { super.onCameraClosed(); }
            @Override public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // The returned File is used even when the write failed, because writeImageTODisk
                // only logs the error.
                File path = writeImageTODisk(jpeg);
                // the visitor's photo, which the check-in form's photo row names
                new SharedPref(getApplicationContext()).setVisitorPhoto(path.getPath());
                VisitorPhoto visitorPhoto=new VisitorPhoto();
                // The id is always 1. The photo is tied to the first company row, so this throws
                // if companyTable is null or empty.
                visitorPhoto.setId(1);
                visitorPhoto.setVisitor_photo(path.getPath());
                String  locationId = companyTable.get(0).locationId;
                int companyId = companyTable.get(0).companyId;
                visitorPhoto.setLocation_id(locationId);
                visitorPhoto.setCompany_id(companyId+"");
                // The upload starts before the preview is shown. Its outcome comes back later
                // through onPhotoUploadComplete.
                initImageUploadProcess(visitorPhoto);
                try {
                    iv_picture_preview.setVisibility(View.VISIBLE);
                    Picasso.with(getApplicationContext()).load(Uri.fromFile(path)).into(iv_picture_preview);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            @Override public void onVideoTaken(File video) { super.onVideoTaken(video); }
            @Override public void onOrientationChanged(int orientation) { super.onOrientationChanged(orientation);}
            @Override public void onFocusStart(PointF point) {
                super.onFocusStart(point);
            }

            @Override public void onFocusEnd(boolean successful, PointF point) { super.onFocusEnd(successful, point); }
            @Override public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) { super.onZoomChanged(newValue, bounds, fingers); }
            @Override public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) { super.onExposureCorrectionChanged(newValue, bounds, fingers); }
        });

    }

    /**
     * Writes the JPEG bytes to a file named from the current second, for example
     * VT_FS_20240101_093000_.jpg, in the app-specific external pictures folder. It returns that
     * File even if an IOException occurs, because the failure is only logged. Two captures in the
     * same second map to the same name, so the second write replaces the first.
     */
    private File writeImageTODisk(byte[] jpeg) {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "VT_FS_" + timeStamp + "_";
        File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFileName + ".jpg");
        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(imageFile);
            outputStream.write(jpeg);
            // The stream is also closed again in the finally block. That second close covers the
            // path where write throws before this line runs.
            outputStream.close();
        } catch (IOException e) {
            Log.w(LOG_TAG, "Cannot write to " + imageFile, e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        Log.v(LOG_TAG, "Absolute Image path "+imageFile.getAbsolutePath());
        Log.v(LOG_TAG, "Image path "+imageFile.getPath());
        return imageFile;
    }

    /**
     * Kept as a field because onPhotoUploadComplete reads this task's parsed jsonObject to pull
     * out the full checkinDto.
     */
    HttpConnection<SyncResponse> uploadImageOnServer;
    private void initImageUploadProcess(VisitorPhoto visitorPhotoNeedToSync) {
        try {
            List<SyncResponse> photoUploadBeens= new ArrayList<>();

            // The empty list passed in here is the list that onPhotoUploadComplete later receives
            // as values. The final argument is the payload for the upload.
            uploadImageOnServer = new HttpConnection<>(true, FaceRecoginitionActivity.this, photoUploadBeens, SyncResponse.class, onPhotoUploadComplete, "checkin_face_reco", visitorPhotoNeedToSync);
            uploadImageOnServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs when the upload task finishes. It does nothing unless res equals "success", ignoring
     * case, and values is non-null. Only the first SyncResponse is used, and it is handled in one
     * of three cases, which fill the arguments for showDialog.
     */
    GetResultFromServerInterface onPhotoUploadComplete = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String res, List<?> values) {
            String name ="";
            String email ="";
            String contact ="";
            String photo ="";
            boolean haveCheckinData =false;
            String jsonObject="";
            if (res.equalsIgnoreCase("success")) {
                if (values != null) {
                    List<SyncResponse> syncPhotoUploadList = (List<SyncResponse>) values;
                    // First case, a matched visitor. The check-in's JSON is replaced with
                    // data.checkinDto from the raw response. haveCheckinData becomes true only if
                    // that path parses; otherwise the dialog reports that no record was found but
                    // still shows the mapped name.
                    final CheckInBean checkinObj = syncPhotoUploadList.get(0).getCheckinObj();
                    if (checkinObj!=null){
                        try {
                            checkinObj.setJsonObject(uploadImageOnServer.jsonObject.getJSONObject("data").getJSONObject("checkinDto").toString());
                            haveCheckinData =true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The mapped row gives the dialog's name, email, contact and photo, and
                        // the JSON handed to the check-in form.
                        final CheckInTable checkInTable = Mapper.mapSV_CHECKINBEAN_TO_DB_CHECKINBEAN(new CheckInTable(), checkinObj);
                        name =checkInTable.getVisitor_name();
                        email =checkInTable.getEmailId();
                        contact =checkInTable.getVisitor_contact();
                        jsonObject=checkInTable.jsonObject;
                        photo=checkInTable.getVisitor_photo();

                    }else if (syncPhotoUploadList.get(0).getFace_id()!=null) {
                        JSONObject  object = new JSONObject();
                        String imageUrl = syncPhotoUploadList.get(0).getImageUrl();
                        if (imageUrl!=null && !imageUrl.isEmpty()){
                            try {
                                object.put("photo",imageUrl);
                                object.put("face_id",syncPhotoUploadList.get(0).getFace_id());
                                photo=imageUrl;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        jsonObject=object.toString();
                    }else{
                        JSONObject  object = new JSONObject();
                        String imageUrl = syncPhotoUploadList.get(0).getImageUrl();
                        if (imageUrl!=null && !imageUrl.isEmpty()){
                            try {
                                object.put("photo",imageUrl);
                                photo=imageUrl;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        jsonObject=object.toString();
                    }
                    showDialog(FaceRecoginitionActivity.this,name,email,contact,haveCheckinData,photo,syncPhotoUploadList.get(0).getFaceNotFound()
                    ,syncPhotoUploadList.get(0).getFaceAttributes(),jsonObject);

                }
            }
        }
    };

    public void onBackNavigation(View view) {
        onBackPressed();
    }
    /**
     * Looks up the company table again instead of using the field, then starts the new-check-in
     * tab of HomeScreenActivity with the form shown, mobile verification skipped, no new photo
     * capture, and the chosen JSON. finish() runs even when the query or the launch throws, so
     * this screen always closes.
     */
    private void loadCheckin(String jsonObject) {
        try {
            List<CompanyTable> list =  App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
            // Throws when no company row exists. The outer catch takes it, so no intent is sent,
            // but finish() still runs.
            CompanyTable companyTable = list.get(0);

            try {
                Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                intent.putExtra("id", R.id.bttm_nav_new_checkin);
                intent.putExtra("company_id", companyTable.companyId);
                intent.putExtra("display_form", true);
                intent.putExtra("company_terms_url", companyTable.companyTerms);
                intent.putExtra("jsonData",jsonObject);
                intent.putExtra("skip_mobile_verification",true);
                intent.putExtra("capturePhoto",false);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }catch (Exception ex){ex.printStackTrace();}

        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Builds the result dialog. It cannot be cancelled, so the user has to press Cancel or
     * Continue. The status follows a priority: a faceNotFound equal to Boolean.TRUE comes first,
     * then haveCheckinData gives the recognized status, and otherwise the record-not-found status
     * is shown.
     */
    public void showDialog(Activity activity, String name,String email,String contact,boolean haveCheckinData,String imageUrl,Boolean faceNotFound,FaceAttributes faceAttributes,String jsonObject) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.facer_reco_alert_dialog);

        TextView tvName =  dialog.findViewById(R.id.tvName);
        TextView tvEmail =  dialog.findViewById(R.id.tvGender);
        TextView tvContact =  dialog.findViewById(R.id.tvAge);
        TextView tvMessage =  dialog.findViewById(R.id.tvMessage);
        ImageView ivThumb =  dialog.findViewById(R.id.ivThumb);
        ImageView ivError =  dialog.findViewById(R.id.iv_error);

        String msg="";

        if (faceNotFound!=null && faceNotFound==Boolean.TRUE){
            msg = getString(R.string.not_able_to_detect_your_face);
            ivError.setImageResource(R.drawable.approval_workflow_rejected_icon);
        }else {
            if (haveCheckinData){
                msg = getString(R.string.face_recognized);
                ivError.setImageResource(R.drawable.approval_workflow_approved_icon);
            }else{
                msg = getString(R.string.not_able_to_find_your_record);
                ivError.setImageResource(R.drawable.approval_workflow_pending_icon);
            }
        }
        // An empty name still shows its label with N/A, while an empty email or contact clears its
        // line completely.
        if (name!=null && !name.isEmpty()){
            tvName.setText(getString(R.string.fc_name)+": "+name);
        }else{
            tvName.setText(getString(R.string.fc_name)+": N/A");
        }
        if (email!=null && !email.isEmpty()){
            tvEmail.setText(getString(R.string.email)+": " + email);
        }else{
            tvEmail.setText("");
        }
        if (contact!=null && !contact.isEmpty()){
            tvContact.setText(getString(R.string.contact)+": " + contact);
        }else{
            tvContact.setText("");
        }

        // imageUrl is the server URL in the face-id and photo-only cases, or the mapped visitor
        // photo when a check-in was found. It falls back to a default image when empty.
        if (imageUrl!=null && !imageUrl.isEmpty()){
            Picasso.with(getApplicationContext()).load(imageUrl).into(ivThumb);
        }else{
            ivThumb.setImageResource(R.drawable.default_bg);
        }

        tvMessage.setText(msg);
        Button negative =  dialog.findViewById(R.id.btn_cancel);
        Button positive =  dialog.findViewById(R.id.btn_okay);

        negative.setText(getString(R.string.cancel));
        positive.setText(getString(R.string.conitnue));

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadCheckin finishes the activity, and the dialog is dismissed right after.
                loadCheckin(jsonObject);
                dialog.dismiss();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and hides the preview so the camera view is visible again for a new
                // capture.
                iv_picture_preview.setImageResource(android.R.color.transparent);
                iv_picture_preview.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity in the usual way, and HomeScreenActivity is
        // then started as a new screen.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
        startActivity(intent);
    }

    /**
     * Fills DSI_height and DSI_width from the default display. setAspectRatioTextureView reads
     * DSI_width, so this must run first; otherwise the width is 0.
     */
    private void setDisplayMetrics(){
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DSI_height = displayMetrics.heightPixels;
        DSI_width = displayMetrics.widthPixels;
    }

    /**
     * Both branches keep the view at full screen width and set its height to width × long side ÷
     * short side. For example, with DSI_width 1080 and a 1920×1080 resolution, the height is
     * 1080×1920/1080 = 1920. A 1080×1920 resolution takes the else branch and gives the same
     * result. A zero in either dimension throws ArithmeticException.
     */
    private void setAspectRatioTextureView(int ResolutionWidth , int ResolutionHeight ){
        if(ResolutionWidth > ResolutionHeight){
            int newWidth = DSI_width;
            int newHeight = ((DSI_width * ResolutionWidth)/ResolutionHeight);
            updateTextureViewSize(newWidth,newHeight);
        }else {
            int newWidth = DSI_width;
            int newHeight = ((DSI_width * ResolutionHeight)/ResolutionWidth);
            updateTextureViewSize(newWidth,newHeight);
        }
    }

    private void updateTextureViewSize(int viewWidth, int viewHeight) {
        Log.d(LOG_TAG, "TextureView Width : " + viewWidth + " TextureView Height : " + viewHeight);
        // Replaces the camera view's layout params with fresh RelativeLayout params of the given
        // size, which drops any layout rules the view had before.
        cameraView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
    }


}
