// Stand-in for the camera library's description of an opened camera; the stand-in camera has no
// options to describe.
package ma.camera2.lib.cameraview;

public class CameraOptions {

    CameraOptions() {
    }
}
