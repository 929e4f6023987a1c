// Stand-in for SimpleCropView's save callback: gets the Uri the cropped JPEG was written to, or an
// error when it could not be written.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError();
}
