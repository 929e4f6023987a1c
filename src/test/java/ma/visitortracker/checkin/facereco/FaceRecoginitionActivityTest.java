/*
 * Runs FaceRecoginitionActivity against the test server: a picture comes from CameraView, whose
 * static scene field sets what the camera sees, and the dialog that follows either names a
 * recognised visitor or offers to go on. Going on starts HomeScreenActivity with the visitor JSON
 * and flags to open the form, skip mobile verification and take no new photo. The first test
 * checks a visitor in by face and syncs the row so the server knows the face, then expects a dark
 * frame to fail and the scene-null picture to match. plainSceneAgain clears scene after each test
 * because the field is static.
 */
package ma.visitortracker.checkin.facereco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.camera2.lib.cameraview.CameraView;
import ma.database.CheckInTable;
import ma.service.SyncService;
import ma.visitortracker.Fragments.DynamicCheckInFragment;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J7: a picture from the camera is sent for face recognition; the dialog leads to the form. */
public class FaceRecoginitionActivityTest extends KioskTestBase {

    @After
    public void plainSceneAgain() {
        CameraView.scene = null;
    }

    @Test
    public void aVisitorCheckedInByFaceAndSyncedIsRecognisedByThatFaceOnly() throws Exception {
        setUpDevice();
        // The row only gets a serverId once the sync has sent it, which is the sign the server
        // holds the face.
        final CheckInTable row = checkInByFace("Asha Rao", "9812345678");
        // The service is built and started by hand, since Robolectric does not run started
        // services itself.
        Robolectric.buildService(SyncService.class, new Intent(App.getApp(), SyncService.class)).create().startCommand(0, 1);
        await(() -> reload(row).serverId != 0);

        FaceRecoginitionActivity activity = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();
        // A uniform dark-grey 640 by 480 frame gives the camera a scene without the visitor's
        // face, and the activity answers with the not-detected message.
        Bitmap otherFace = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        otherFace.eraseColor(Color.DKGRAY);
        CameraView.scene = otherFace;
        Dialog dialog = takePicture(activity);
        assertEquals(activity.getString(R.string.not_able_to_detect_your_face), text(dialog, R.id.tvMessage));
        // Cancel drops the picture and hides its preview so another one can be taken.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_picture_preview).getVisibility());

        CameraView.scene = null;
        dialog = takePicture(activity);
        assertEquals(activity.getString(R.string.face_recognized), text(dialog, R.id.tvMessage));
        assertEquals("Name: Asha Rao", text(dialog, R.id.tvName));
        // Earlier starts are cleared so the next started activity is the one caused by the okay
        // button.
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(R.id.btn_okay).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // The extras tell Home to open the form directly, skip mobile verification and not ask for
        // a new photo; the photo sent is the one stored with the check-in row.
        assertTrue(home.getBooleanExtra("display_form", false));
        assertTrue(home.getBooleanExtra("skip_mobile_verification", false));
        assertFalse(home.getBooleanExtra("capturePhoto", true));
        JSONObject visitor = new JSONObject(home.getStringExtra("jsonData"));
        assertEquals("Asha Rao", visitor.getString("name"));
        assertEquals("9812345678", visitor.getString("contact"));
        assertEquals(reload(row).getVisitor_photo(), visitor.getString("photo"));
        assertTrue(activity.isFinishing());
        // the form shows the purpose and the person to meet that the visitor chose
        DynamicCheckInFragment form = awaitStep(startHome(home), DynamicCheckInFragment.class);
        assertEquals(App.INTERVIEW, ((AppCompatSpinner) form.getView().findViewWithTag("purpose")).getSelectedItem().toString());
        assertEquals("Daniel Okafor", ((EditText) form.getView().findViewWithTag("person_to_meet")).getText().toString());
    }

    @Test
    public void continuingWithAnUnknownFaceCarriesThePictureTakenToTheForm() throws Exception {
        setUpDevice();
        FaceRecoginitionActivity activity = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();

        Dialog dialog = takePicture(activity);
        // Nothing was synced in this test, so the face is unknown: the name reads N/A and the age
        // line is empty.
        assertEquals("Name: N/A", text(dialog, R.id.tvName));
        assertEquals("", text(dialog, R.id.tvAge));
        dialog.findViewById(R.id.btn_okay).performClick();

        JSONObject form = new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("jsonData"));
        // For an unknown face the photo is the server's copy named by the face_id it returned, and
        // no name key is sent.
        assertEquals(server.url() + "photos/" + form.getString("face_id") + ".jpg", form.getString("photo"));
        assertFalse(form.has("name"));
    }

    @Test
    public void withTheServerDownNoDialogShowsAndTheBackArrowLeadsHome() throws Exception {
        setUpDevice();
        // With the server stopped, Continue's request fails: a progress dialog shows and closes,
        // and no result dialog or next activity follows.
        server.stop();
        FaceRecoginitionActivity activity = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the set-up's own start of Home

        activity.findViewById(R.id.btn_continue).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // The wait ends only when the newest dialog is still the progress one and has
                // closed, so no other dialog replaced it.
                return latest instanceof ProgressDialog && !latest.isShowing();
            }
        });
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the layout's back arrow calls onBackNavigation
        ArrayList<View> back = new ArrayList<>();
        // The arrow is found by its content description Back.
        activity.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the text of a view in the dialog's layout; the id must name a TextView there.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
