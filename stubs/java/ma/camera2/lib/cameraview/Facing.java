// Stand-in for the camera library's lens choice: which camera the CameraView stand-in pretends to
// use.
package ma.camera2.lib.cameraview;

public enum Facing {
    BACK,
    FRONT
}
