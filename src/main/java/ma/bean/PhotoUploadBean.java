/*
 * Holds the image URL, face id and visitor id that Gson reads from the "imageUrl", "face_id" and
 * "visitor_id" keys; each stays null when its key is missing, and the class has only accessors.
 */
package ma.bean;

import com.google.gson.annotations.SerializedName;

public class PhotoUploadBean {
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("face_id")
    private String face_id;
    @SerializedName("visitor_id")
    private String visitor_id;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVisitor_id() {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
    }
}
