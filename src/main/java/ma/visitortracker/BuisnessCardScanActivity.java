/*
 * Shows a live camera for photographing a business card, with a gallery picker as an alternative,
 * and hands the chosen image to BuisnessCardCropActivity. A shot is written as a JPEG into the
 * app's external pictures folder and passed on as a file path. A gallery pick is passed on as its
 * content Uri. The camera runs between onResume and onPause, and a flash button cycles through
 * three modes kept in two parallel arrays.
 */
package ma.visitortracker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BuisnessCardScanActivity extends Activity {

    private static final String LOG_TAG = BuisnessCardScanActivity.class.getSimpleName();
    private CameraView cameraView;
    /**
     * FLASH_OPTIONS and FLASH_ICONS are both indexed by mCurrentFlash, so they must keep the same
     * length and order.
     */
    private static final int[] FLASH_OPTIONS = {
            CameraView.FLASH_AUTO,
            CameraView.FLASH_OFF,
            CameraView.FLASH_ON,
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on,
    };

    /**
     * Index into both flash arrays, from 0 to 2.
     */
    private int mCurrentFlash;
    private String businessCardImagePath;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick's result.
     */
    private static final int PICK_IMAGE_REQUEST = 5672;
    private TextView btn_album;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buisness_card_scan_activity);

        cameraView = (CameraView) findViewById(R.id.camera);
        businessCardImagePath = getIntent().getStringExtra("businessCardImagePath");
        btn_album = (TextView) findViewById(R.id.btn_album);

        final ImageView btnFlash = (ImageView) findViewById(R.id.ivFlash);
        // Starts at index 1, so the camera opens with the flash off and the matching icon shown.
        mCurrentFlash = 1;
        btnFlash.setImageResource(FLASH_ICONS[1]);
        cameraView.setFlash(FLASH_OPTIONS[1]);
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraView != null) {
                    // Cycles 1, 2, 0, 1: off, then on, then auto, then off again.
                    mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                    btnFlash.setImageResource(FLASH_ICONS[mCurrentFlash]);
                    cameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
                }
            }
        });
        final ImageView btnTakePicture = (ImageView) findViewById(R.id.circle_logo_home);
        btnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only triggers the capture; the bytes arrive later in onPictureTaken.
               cameraView.takePicture();
            }
        });
        btn_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
                super.onCameraOpened(cameraView);
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                super.onCameraClosed(cameraView);
            }

            @Override
            public void onPictureTaken(CameraView cameraView, final byte[] data) {
                super.onPictureTaken(cameraView, data);

                // Names the file by the second of the shot, as VT_BSCD_<yyyyMMdd_HHmmss>_.jpg. Two
                // shots in the same second get the same name, and FileOutputStream overwrites the
                // earlier one.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                String imageFileName = "VT_BSCD_" + timeStamp + "_";
                // getExternalFilesDir is app-specific external storage, so these files are removed
                // with the app.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFileName + ".jpg");

                OutputStream os = null;
                try {
                    os = new FileOutputStream(file);
                    os.write(data);
                    os.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG, "Cannot write to " + file, e);
                    // no picture to crop: the scanner stays open for another try
                    return;
                } finally {
                    // Closes again in case write threw before the close above ran.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
                Log.v(LOG_TAG, "Absolute Image path " + file.getAbsolutePath());
                Log.v(LOG_TAG, "Image path " +file.getPath());
                Intent intent = new Intent(BuisnessCardScanActivity.this, BuisnessCardCropActivity.class);
                // Only the path is passed; the crop screen wraps it as a file Uri.
                intent.putExtra("businessCardImagePath", file.getPath());

                // The scanner is not finished, so it stays below the crop screen.
                startActivity(intent);
            }
        });
    }

    public Uri createSaveUri(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        return uri;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the camera open only while this screen is in front; onPause releases it.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored, and the scanner stays open.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Intent intent = new Intent(BuisnessCardScanActivity.this, BuisnessCardCropActivity.class);
            intent.putExtra("businessCardImageUriPath", uri);
            startActivity(intent);
        }
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "VT_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, then the home screen is opened
        // explicitly.
        super.onBackPressed();

        Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
        startActivity(intent);
    }

}
