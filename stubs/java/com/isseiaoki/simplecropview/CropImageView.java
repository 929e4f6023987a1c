// Stand-in for SimpleCropView's CropImageView: an ImageView that loads the image from a Uri, crops
// its frame (with no touch handling the FREE frame is the whole image) and writes the crop as a
// JPEG to the save Uri. The work runs on the calling thread and the callbacks are called directly.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";

    public enum CropMode {
        FREE
    }

    private CropMode cropMode = CropMode.FREE;
    private Bitmap image;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public void startLoad(Uri source, LoadCallback callback) {
        Bitmap loaded = null;
        try (InputStream in = openInput(source)) {
            loaded = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot read " + source, e);
        }
        if (loaded == null) {
            callback.onError();
            return;
        }
        image = loaded;
        setImageBitmap(loaded);
        callback.onSuccess();
    }

    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (image == null) {
            cropCallback.onError();
            return;
        }
        // FREE: the frame is the whole image.
        Bitmap cropped = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight());
        cropCallback.onSuccess(cropped);
        try (OutputStream out = openOutput(saveUri)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("JPEG not written");
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot write " + saveUri, e);
            saveCallback.onError();
            return;
        }
        saveCallback.onSuccess(saveUri);
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContext().getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        return getContext().getContentResolver().openOutputStream(uri);
    }
}
