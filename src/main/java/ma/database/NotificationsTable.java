/*
 * Maps one stored notification row for ORMLite: each annotated field becomes a column of the same
 * name in a table named after the class, and the FIELD_ constants repeat those column names so
 * query builders can refer to them as strings. Rows are filled through the setters and read back
 * through the getters, and only the database assigns row_id.
 */
package ma.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import ma.enums.NotificationType;

@DatabaseTable
public class NotificationsTable {

    /**
     * Key assigned by the database on insert; id below has no unique constraint, so several rows
     * may share one id value.
     */
    @DatabaseField(generatedId = true)
    private int row_id;

    @DatabaseField
    private long id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String message;

    @DatabaseField
    private int status;

    /**
     * ORMLite stores an enum by its constant name by default, so renaming a NotificationType
     * constant stops older rows from matching it.
     */
    @DatabaseField
    private NotificationType notification_type;

    /**
     * A Boolean wrapper, so the column can hold null; unboxing getSeen_status() needs a null
     * check.
     */
    @DatabaseField
    private Boolean seen_status;

    @DatabaseField
    private long notification_date;

    @DatabaseField
    private String json_string;

    @DatabaseField
    private String thumbnail;

    /**
     * DATE_LONG keeps the Date as epoch milliseconds in a numeric column, so it can be sorted and
     * compared in queries.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date displayDate;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(final Date date) {
        this.displayDate = date;
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public NotificationType getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(NotificationType notification_type) {
        this.notification_type = notification_type;
    }

    public Boolean getSeen_status() {
        return seen_status;
    }

    public void setSeen_status(Boolean seen_status) {
        this.seen_status = seen_status;
    }

    public long getNotification_date() {
        return notification_date;
    }

    public void setNotification_date(long notification_date) {
        this.notification_date = notification_date;
    }

    public String getJson_string() {
        return json_string;
    }

    public void setJson_string(String json_string) {
        this.json_string = json_string;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    /**
     * Column names for query builders; each equals its field's name, since the columns take the
     * field names here.
     */
    public final static String FIELD_ROW_ID = "row_id";
    public final static String FIELD_ID = "id";
    /**
     * Holds the title column's name.
     */
    public final static String FIELD_NAME = "title";
    public final static String FIELD_NOTIFICATION_INSERT_DATE = "notification_date";
    public final static String FIELD_NOTIFICATION_TYPE = "notification_type";
    public final static String FIELD_DISPLAY_THUMBNAIL = "thumbnail";
    public final static String FIELD_STATUS = "status";
    public final static String FIELD_MESSAGE = "message";
    public final static String FIELD_SEEN_STATUS = "seen_status";
    public final static String FIELD_JSON_STRING = "json_string";
    public final static String FIELD_DISPLAY_DATE = "displayDate";
}
