// Stand-in for the camera library's flash modes, kept as state by the CameraView stand-in.
package ma.camera2.lib.cameraview;

public enum Flash {
    OFF,
    ON,
    AUTO
}
