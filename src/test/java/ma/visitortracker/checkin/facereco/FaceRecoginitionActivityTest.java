package ma.visitortracker.checkin.facereco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ma.KioskTestBase;
import ma.bean.PhotoUploadBean;
import ma.bean.SyncResponse;
import ma.database.CheckInTable;
import ma.database.VisitorPhoto;
import ma.utils.HttpConnection;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J7: a picture from the camera is sent for face recognition; the dialog leads to the form. */
public class FaceRecoginitionActivityTest extends KioskTestBase {

    @Test
    public void unknownFaceIsNotFoundAndAStoredVisitorsFaceOpensTheFormWithThem() throws Exception {
        setUpDevice();
        FaceRecoginitionActivity activity = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();

        Dialog dialog = takePicture(activity);
        assertEquals(activity.getString(R.string.not_able_to_detect_your_face), text(dialog, R.id.tvMessage));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_picture_preview).getVisibility());

        // The visitor checked in earlier with this same picture: its photo upload, then the check-in.
        File picture = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        VisitorPhoto photo = new VisitorPhoto();
        photo.setVisitor_photo(picture.getPath());
        List<PhotoUploadBean> uploaded = new ArrayList<>();
        send(new HttpConnection<>(false, activity, uploaded, PhotoUploadBean.class, null, "photo_upload", photo));
        CheckInTable checkIn = new CheckInTable();
        checkIn.visitor_name = "Asha Rao";
        checkIn.visitor_contact = "9812345678";
        checkIn.emailId = "asha@example.com";
        checkIn.visitor_photo = uploaded.get(0).getImageUrl();
        send(new HttpConnection<>(false, activity, new ArrayList<SyncResponse>(), SyncResponse.class, null, "sync_checkin", "11", Collections.singletonList(checkIn)));

        dialog = takePicture(activity);
        assertEquals(activity.getString(R.string.face_recognized), text(dialog, R.id.tvMessage));
        assertEquals("Name: Asha Rao", text(dialog, R.id.tvName));
        assertEquals("Email: asha@example.com", text(dialog, R.id.tvGender));
        dialog.findViewById(R.id.btn_okay).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("display_form", false));
        assertTrue(home.getBooleanExtra("skip_mobile_verification", false));
        assertFalse(home.getBooleanExtra("capturePhoto", true));
        JSONObject visitor = new JSONObject(home.getStringExtra("jsonData"));
        assertEquals("Asha Rao", visitor.getString("name"));
        assertEquals("9812345678", visitor.getString("contact"));
        assertEquals(checkIn.visitor_photo, visitor.getString("photo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void continuingWithAnUnknownFaceCarriesThePictureTakenToTheForm() throws Exception {
        setUpDevice();
        FaceRecoginitionActivity activity = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();

        Dialog dialog = takePicture(activity);
        assertEquals("Name: N/A", text(dialog, R.id.tvName));
        assertEquals("", text(dialog, R.id.tvAge));
        dialog.findViewById(R.id.btn_okay).performClick();

        JSONObject form = new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("jsonData"));
        assertEquals(server.url() + "photos/" + form.getString("face_id") + ".jpg", form.getString("photo"));
        assertFalse(form.has("name"));
    }

    @Test
    public void withTheServerDownNoDialogShowsAndTheBackArrowLeadsHome() throws Exception {
        setUpDevice();
        server.stop();
        FaceRecoginitionActivity activity = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the set-up's own start of Home

        activity.findViewById(R.id.btn_continue).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof ProgressDialog && !latest.isShowing();
            }
        });
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the layout's back arrow calls onBackNavigation
        ArrayList<View> back = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private Dialog takePicture(FaceRecoginitionActivity activity) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_continue).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != before && latest != null && latest.isShowing() && latest.findViewById(R.id.tvMessage) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void send(HttpConnection<?> request) throws Exception {
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
    }
}
