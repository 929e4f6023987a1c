// Stand-in for the camera library's CameraView (1.x API): no camera device. A plain View that keeps
// the open, facing and flash state; capturePicture hands the listeners, on the main looper, a JPEG
// of what the lens sees: the run's scene, or a plain grey picture.
package ma.camera2.lib.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    /** What the lens sees, set by the run; null is a plain grey picture. */
    public static Bitmap scene;

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        CameraOptions options = new CameraOptions();
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onCameraOpened(options);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onCameraClosed();
        }
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    /**
     * Does nothing while the camera is not started.
     */
    public void capturePicture() {
        if (!started) {
            return;
        }
        Bitmap picture = scene;
        if (picture == null) {
            picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.LTGRAY);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] data = jpeg.toByteArray();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(data);
                }
            }
        });
    }
}
