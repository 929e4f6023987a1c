package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Only annotated fields are stored. company_id, location_id and isFaceRecoEnabled exist only in
 * memory.
 */
@DatabaseTable
public class VisitorPhoto {

    /**
     * Local generated key, separate from serverId. A photo saved with its visitor's row id keeps
     * that id, which is how the sync finds a visitor's photo.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Both visitor_id and visitor_photo are nullable text columns.
     */
    @DatabaseField
    private String visitor_id, visitor_photo;

    @DatabaseField
    private boolean photoUploadSyncStatus;

    @DatabaseField
    private long serverId;

    /**
     * ORMLite reads fields directly by default, so the accessor named hasPictureTaken() does not
     * affect mapping.
     */
    @DatabaseField
    private boolean hasPictureTaken;

    /**
     * Stored as an int rather than a boolean. Callers compare the number themselves.
     */
    @DatabaseField
    private int isPhotoMandatory;

    /**
     * Not annotated, so these are lost when a row is reloaded from the table.
     */
    private String company_id, location_id;

    private boolean isFaceRecoEnabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVisitor_id() {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getVisitor_photo() {
        return visitor_photo;
    }

    public void setVisitor_photo(String visitor_photo) {
        this.visitor_photo = visitor_photo;
    }

    public boolean getPhotoUploadSyncStatus() {
        return photoUploadSyncStatus;
    }

    public void setPhotoUploadSyncStatus(boolean photoUploadSyncStatus) {
        this.photoUploadSyncStatus = photoUploadSyncStatus;
    }

    public int getIsPhotoMandatory() {
        return isPhotoMandatory;
    }

    public void setIsPhotoMandatory(int isPhotoMandatory) {
        this.isPhotoMandatory = isPhotoMandatory;
    }

    public boolean hasPictureTaken() {
        return hasPictureTaken;
    }

    public void setHasPictureTaken(boolean hasPictureTaken) {
        this.hasPictureTaken = hasPictureTaken;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public boolean isFaceRecoEnabled() {
        return isFaceRecoEnabled;
    }

    public void setFaceRecoEnabled(boolean faceRecoEnabled) {
        isFaceRecoEnabled = faceRecoEnabled;
    }

    /**
     * These must match the column names, which here are the field names. They are not final, so
     * they can be reassigned at runtime.
     */
    public static String FIELD_ID = "id";
    public static String FIELD_VISITOR_ID = "visitor_id";
    public static String FIELD_VISITOR_PHOTO = "visitor_photo";
    public static String FIELD_PHOTO_UPLOAD_SYNC_STATUS = "photoUploadSyncStatus";
    public static String FIELD_SERVER_ID = "serverId";
    public static String FIELD_HAS_PICTURE_TAKEN = "hasPictureTaken";
    public static String FIELD_PHOTO_MANDATORY = "isPhotoMandatory";
}
