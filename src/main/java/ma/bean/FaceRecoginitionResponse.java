/*
 * Holds a response that Gson reads, with a nested check-in, an image URL and a face id; each stays
 * null when its key is absent.
 */
package ma.bean;

import com.google.gson.annotations.SerializedName;

public class FaceRecoginitionResponse {
    /**
     * The "checkinDto" object is parsed with CheckInBean's own key mappings.
     */
    @SerializedName("checkinDto")
    private CheckInBean checkinObj;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("face_id")
    private String face_id;

    public CheckInBean getCheckinObj() {
        return checkinObj;
    }

    public void setCheckinObj(CheckInBean checkinObj) {
        this.checkinObj = checkinObj;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
    }
}
