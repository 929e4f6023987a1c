/*
 * Lets the user trim a business card picture, sends the trimmed image to the server and opens the
 * check-in form filled with what the server read from the card. onCreate loads the cropper with
 * either the content Uri or the file path handed over by the scan screen. The crop button runs the
 * crop, and cropCallBack shows the result and rebinds that same button so a second press calls
 * fetchVisitorInfo. That method starts an HttpConnection whose reply reaches onResultInterface,
 * which reads the parsed JSON back from the connection field, builds the form data, starts the
 * home screen and finishes.
 */
package ma.visitortracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.bean.NullBean;
import ma.database.CompanyTable;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuisnessCardCropActivity extends Activity{
    private static final String LOG_TAG = BuisnessCardCropActivity.class.getSimpleName();
    private CropImageView cropImageView;
    private ImageView iv_cropped_result;
    private String businessCardImagePath;
    private Uri businessCardImageUriPath;
    /**
     * Kept as a field because onResultInterface reads the server's JSON reply from it;
     * fetchVisitorInfo sets it before the request runs.
     */
    HttpConnection<NullBean> httpConnectionScanBusinessCard;
    private Button btnCropImage,btn_close;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buisness_card_crop_activity);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        businessCardImagePath = getIntent().getStringExtra("businessCardImagePath");
        iv_cropped_result = (ImageView) findViewById(R.id.iv_cropped_result);
        // Set when the picture came from the gallery; camera shots arrive as businessCardImagePath
        // instead.
        businessCardImageUriPath = (Uri) getIntent().getParcelableExtra("businessCardImageUriPath");

        // FREE lets the crop frame take any aspect ratio.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        // The Uri wins when present; otherwise the file path is wrapped as a file Uri, so one of
        // the two extras is needed here.
        cropImageView.startLoad(businessCardImageUriPath == null ? createSaveUri(businessCardImagePath) : businessCardImageUriPath, new LoadCallback() {
            @Override public void onSuccess() {
            }

            @Override public void onError() {
            }
        });

        btnCropImage = (Button) findViewById(R.id.btn_crop);
        btnCropImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop works on the image that was loaded and is saved to a file of its own in
                // the cache, so the picked or taken picture stays as it is. saveCallBack only logs
                // the outcome.
                cropImageView.startCrop(createSaveUri(new File(getCacheDir(), "business_card_cropped.jpg").getPath()), cropCallBack, saveCallBack);
            }
        });

        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through the same back path, so it also reopens the scanner.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, a new scan screen is opened so another card can be
        // captured.
        Intent intent = new Intent(this, BuisnessCardScanActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Wraps a path as a file Uri, the form the cropper takes for both loading and saving.
     */
    public Uri createSaveUri(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        return uri;
    }

    private File createTempImageFileFromOriginalPath(String path) throws IOException {
        String newImageFileName = path + "_cropped";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                newImageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * Runs once the crop finishes. It swaps the cropper for a preview of the result and turns the
     * crop button into a proceed button. The new listener replaces the crop listener, so the
     * cropped bitmap is uploaded only on a second press.
     */
    CropCallback cropCallBack= new CropCallback() {
        @Override
        public void onSuccess(final Bitmap cropped) {

            Log.v(LOG_TAG, "Cropped Image: " + cropped);
            iv_cropped_result.setImageBitmap(cropped);
            iv_cropped_result.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);

            btnCropImage.setText(R.string.proceed);

            btnCropImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchVisitorInfo(cropped);
                }
            });
        }

        @Override
        public void onError() {
            // On failure the screen stays as it was, so the crop button can be pressed again.
            Log.e(LOG_TAG, "Cropped Image Failed");
        }
    };

    /**
     * Sends the cropped card as the imageString field of a JSON body to the scan_buisness_card
     * request; the reply comes back through onResultInterface.
     */
    private void fetchVisitorInfo(Bitmap cardBitmap) {
        JSONObject jsonObject = new JSONObject();

        // A JSONException here is swallowed, and the body goes out without imageString.
        try {
            jsonObject.put("imageString",Utils.convertImage(cardBitmap));
        } catch (JSONException e) {}

        httpConnectionScanBusinessCard = new HttpConnection<NullBean>(true,this, new ArrayList<NullBean>(), NullBean.class, onResultInterface,"scan_buisness_card", jsonObject);
        // Runs on the shared thread pool rather than the serial AsyncTask executor, so it does not
        // queue behind other tasks.
        httpConnectionScanBusinessCard.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only logs where the cropped file was written; the flow continues from cropCallBack's bitmap,
     * not from this file.
     */
    SaveCallback saveCallBack = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            Log.v(LOG_TAG, "Cropped Image URI: " + outputUri);
        }

        @Override
        public void onError() {
            Log.v(LOG_TAG, "Cropped Image URI Failed");
        }
    };

    /**
     * Turns the server's reply into check-in form data and opens the form. Any status other than
     * success, in any letter case, only reaches the log at the end.
     */
    private GetResultFromServerInterface onResultInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> values) {
            JSONObject checkinObject = new JSONObject();
            JSONObject resultObject = httpConnectionScanBusinessCard.jsonObject;

            try {
                if (status.equalsIgnoreCase("success")) {

                    JSONObject jsonObj;
                    // Without data, checkinObject stays empty and the form still opens.
                    if(!resultObject.isNull("data")) {

                        jsonObj = resultObject.getJSONObject("data");

                        // If data lacks visiting_card_url, get throws and the outer catch skips
                        // both navigation and finish.
                        checkinObject.put("visiting_card_url", jsonObj.get("visiting_card_url"));

                        if (!jsonObj.isNull("card_info")) {
                            JSONArray cardInfoJsonArray = jsonObj.getJSONArray("card_info");

                            // Flattens each field/value pair into a top-level key. For example,
                            // [{"field":"name","value":"A"}] gives {"visiting_card_url":…,
                            // "name":"A"}. A repeated field keeps its last value.
                            for (int i = 0; i < cardInfoJsonArray.length(); i++) {
                                String field = cardInfoJsonArray.getJSONObject(i).getString("field");
                                String value = cardInfoJsonArray.getJSONObject(i).getString("value");

                                checkinObject.put(field, value);
                            }
                        }
                    }

                    CompanyTable companyTable = null;
                    try {
                        // Uses the first company row. With an empty table, get(0) throws, the
                        // catch below logs it, and the screen still finishes without opening the
                        // form.
                        companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);

                        try {
                            Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                            // Tells the home screen which tab to select and passes the company,
                            // the card data as a JSON string, and flags for the form.
                            intent.putExtra("id", R.id.bttm_nav_new_checkin);
                            intent.putExtra("company_id",companyTable.companyId);
                            intent.putExtra("display_form",true);
                            intent.putExtra("company_terms_url",companyTable.companyTerms);
                            intent.putExtra("jsonData",checkinObject.toString());
                            intent.putExtra("skip_mobile_verification",true);
                            intent.putExtra("capturePhoto",false);
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Finishing here keeps the crop screen off the back stack once the form is
                    // shown.
                    BuisnessCardCropActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("status" + status, values.toString());
        }
    };
}
