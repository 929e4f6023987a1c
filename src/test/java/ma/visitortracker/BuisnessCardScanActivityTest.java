/*
 * Follows business cards through the scan and crop screens to the prefilled HomeScreenActivity
 * form, and on to check-in, sync and QR checkout. qrCard renders vCard or MECARD text as a QR code
 * in a PNG in the cache. readFromGallery picks that file through the album button and feeds the
 * result back. It then presses the crop button twice, first to crop and then to proceed, and
 * returns the intent that starts Home. The tests check the parsed fields, a card with no code, a
 * face picture cancelled earlier, and a cancelled pick or failed upload.
 */
package ma.visitortracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.database.CheckInTable;
import ma.service.SyncService;
import ma.visitortracker.Fragments.CheckOutFragment;
import ma.visitortracker.Fragments.DynamicCheckInFragment;
import ma.visitortracker.Fragments.ScanQRCodeCheckOutFragment;
import ma.visitortracker.checkin.facereco.FaceRecoginitionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J8: a business card from the gallery or the camera is cropped, read by the server and prefills the form. */
public class BuisnessCardScanActivityTest extends KioskTestBase {

    @Test
    public void galleryCardIsCroppedReadAndOpensTheFormPrefilled() throws Exception {
        setUpDevice();
        Uri card = qrCard("BEGIN:VCARD\nVERSION:3.0\nFN:Ravi Kumar\nORG:Acme Traders\nTEL:9811122233\nEMAIL:ravi@acme.example\nEND:VCARD\n");
        byte[] picked = Files.readAllBytes(new File(card.getPath()).toPath());

        Intent home = readFromGallery(Robolectric.buildActivity(BuisnessCardScanActivity.class).setup().get(), card);
        assertArrayEquals(picked, Files.readAllBytes(new File(card.getPath()).toPath())); // the crop went elsewhere
        assertTrue(home.getBooleanExtra("display_form", false));
        assertTrue(home.getBooleanExtra("skip_mobile_verification", false));
        // capturePhoto is read with a default of true, so the assertion passes only if the intent
        // carries an explicit false.
        assertFalse(home.getBooleanExtra("capturePhoto", true));
        JSONObject form = new JSONObject(home.getStringExtra("jsonData"));
        assertEquals("Ravi Kumar", form.getString("name"));
        assertEquals("9811122233", form.getString("contact"));
        assertEquals("ravi@acme.example", form.getString("email"));
        assertEquals("Acme Traders", form.getString("company"));
        // The card image is uploaded, and its server URL travels in the form so the visit keeps
        // the picture of the card.
        assertTrue(form.getString("visiting_card_url").startsWith(server.url()));

        // the visitor checks in with the prefilled form and leaves by the QR code of their row
        HomeScreenActivity kiosk = startHome(home);
        DynamicCheckInFragment checkIn = awaitStep(kiosk, DynamicCheckInFragment.class);
        pickEmployee(checkIn, "dan", "Daniel Okafor");
        final CheckInTable row = next(kiosk, checkIn, "Ravi Kumar");
        // No visitor photo row is created for a card check-in.
        assertEquals(0, App.getApp().getDbHelper().getVisitorPhotoTableDao().countOf());
        CheckOutActivity checkOut = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        CheckOutFragment pages = (CheckOutFragment) checkOut.getSupportFragmentManager().findFragmentById(R.id.check_out_container);
        ((ScanQRCodeCheckOutFragment) pages.adapter.getItem(0)).handleResult(new Result("" + row.id, null, null, BarcodeFormat.QR_CODE));
        // The checkout counts as synced once the row's checkout sync status is the string "true".
        await(() -> "true".equals(reload(row).getChecked_out_sync_status()));
        JsonObject stored = server.checkin(reload(row).serverId);
        assertEquals("Ravi Kumar", stored.get("name").getAsString());
        assertTrue(stored.get("checked_out_status").getAsBoolean());
    }

    @Test
    public void aFacePictureCancelledBeforeIsNotTheNextCardVisitorsPhoto() throws Exception {
        setUpDevice();
        FaceRecoginitionActivity face = Robolectric.buildActivity(FaceRecoginitionActivity.class).setup().get();
        // The picture is taken and then cancelled; the rest of the test checks that it is not
        // attached to the next card visitor.
        takePicture(face).findViewById(R.id.btn_cancel).performClick();
        // Clearing the recorded starts before the back press makes the next read return the intent
        // that the back press starts.
        shadowOf(face).clearNextStartedActivities();
        face.onBackPressed();
        HomeScreenActivity home = startHome(shadowOf(face).getNextStartedActivity());
        // Clears what Home started while it was built, so the next started activity is the one the
        // tile opens.
        shadowOf(home).clearNextStartedActivities();
        tapTile(home, R.string.scan_visiting_card);
        BuisnessCardScanActivity scan = Robolectric.buildActivity(BuisnessCardScanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        HomeScreenActivity kiosk = startHome(readFromGallery(scan, qrCard("MECARD:N:Sato,Hana;TEL:9833344455;;")));
        DynamicCheckInFragment checkIn = awaitStep(kiosk, DynamicCheckInFragment.class);
        pickEmployee(checkIn, "mei", "Mei Lin");
        final CheckInTable row = next(kiosk, checkIn, "Hana Sato");
        // Zero photo rows shows the cancelled face picture was not kept for this visitor.
        assertEquals(0, App.getApp().getDbHelper().getVisitorPhotoTableDao().countOf());
        // the sync sends the check-in with no picture
        Robolectric.buildService(SyncService.class, new Intent(App.getApp(), SyncService.class)).create().startCommand(0, 1);
        // The sync has sent this row once it holds a nonzero server id.
        await(() -> reload(row).serverId != 0);
        // The server record has no photo field at all, not even an empty one.
        assertFalse(server.checkin(reload(row).serverId).has("photo"));
    }

    @Test
    public void cameraPictureWithNoCodeOpensTheFormWithOnlyTheCardImage() throws Exception {
        setUpDevice();
        BuisnessCardScanActivity scan = Robolectric.buildActivity(BuisnessCardScanActivity.class).setup().get();
        scan.findViewById(R.id.circle_logo_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toCrop = shadowOf(scan).getNextStartedActivity();
        // The camera route saves the picture to a file and passes its path as an extra, whereas
        // the gallery route passes a Uri.
        assertTrue(new File(toCrop.getStringExtra("businessCardImagePath")).isFile());

        final BuisnessCardCropActivity crop = Robolectric.buildActivity(BuisnessCardCropActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.btn_crop).performClick();
        // The first press only crops and shows the result, relabelling the button to proceed; the
        // second press sends the card.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.iv_cropped_result).getVisibility());
        assertEquals(crop.getString(R.string.proceed), ((Button) crop.findViewById(R.id.btn_crop)).getText().toString());
        crop.findViewById(R.id.btn_crop).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crop.isFinishing();
            }
        });

        JSONObject form = new JSONObject(shadowOf(crop).getNextStartedActivity().getStringExtra("jsonData"));
        // With no readable code, the form holds exactly one key: the uploaded card URL.
        assertEquals(1, form.length());
        assertTrue(form.getString("visiting_card_url").startsWith(server.url()));
    }

    @Test
    public void aCancelledPickOrAnUnsentCardKeepsTheStepAndCloseReturnsToTheScanner() throws Exception {
        setUpDevice();
        BuisnessCardScanActivity scan = Robolectric.buildActivity(BuisnessCardScanActivity.class).setup().get();
        scan.findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).clearNextStartedActivities(); // the chooser, and the set-up's own start of Home
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing and leaves the scanner open.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());

        server.stop();
        // The Uri goes in under businessCardImageUriPath, the gallery route's key, so the crop
        // screen is opened directly without the scanner.
        Intent toCrop = new Intent().putExtra("businessCardImageUriPath", qrCard("MECARD:N:Kumar,Ravi;;"));
        final BuisnessCardCropActivity crop = Robolectric.buildActivity(BuisnessCardCropActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.btn_crop).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // A dismissed progress dialog marks the end of the failed upload; after it, the
                // crop screen must still be open and must have started nothing.
                return latest instanceof ProgressDialog && !latest.isShowing();
            }
        });
        assertFalse(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());

        crop.findViewById(R.id.btn_close).performClick();
        // Close sends the user back to the scanner and finishes the crop screen.
        assertEquals(BuisnessCardScanActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    /** Picks the card from the gallery, crops it and sends it: the start of Home with the form that it gives. */
    private static Intent readFromGallery(BuisnessCardScanActivity scan, Uri card) throws Exception {
        scan.findViewById(R.id.btn_album).performClick();
        // The album button starts a picker for a result; its intent is answered with the card Uri
        // as data, as a gallery would return it.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(card));
        Intent toCrop = shadowOf(scan).getNextStartedActivity();
        assertEquals(BuisnessCardCropActivity.class.getName(), toCrop.getComponent().getClassName());

        final BuisnessCardCropActivity crop = Robolectric.buildActivity(BuisnessCardCropActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.btn_crop).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        // The crop screen finishes once the card has been sent and read, so the activity it
        // started can be taken after that.
        await(crop::isFinishing);

        Intent home = shadowOf(crop).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** A white card with the text as a QR code, saved as a PNG file. */
    private Uri qrCard(String text) throws Exception {
        // 400 by 400 is the requested size; the bitmap uses the matrix's own width and height.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Each set module becomes one black pixel, and every other pixel is white.
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Every call writes the same card.png, so a later card overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}
