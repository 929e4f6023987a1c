// Stand-in for SimpleCropView's crop callback: gets the cropped picture, or an error when there is
// nothing to crop.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
