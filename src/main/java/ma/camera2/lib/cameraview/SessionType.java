/*
 * Enumerates picture and video session modes, each tied to an integer code that fromValue maps
 * back, with PICTURE as the default.
 */
package ma.camera2.lib.cameraview;

public enum SessionType {

    PICTURE(0),
    VIDEO(1);

    static final SessionType DEFAULT = PICTURE;

    private int value;

    SessionType(int value) {
        this.value = value;
    }

    int value() {
        return value;
    }

    static SessionType fromValue(int value) {
        SessionType[] list = SessionType.values();
        for (SessionType type : list) {
            if (type.value() == value) {
                return type;
            }
        }
        // Any unmatched code gives null.
        return null;
    }

}
