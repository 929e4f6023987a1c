/*
 * Maps one visitor check-in record to an ORMLite table, holding visitor and host details, visit
 * purpose, photo data, check-in and check-out times, approval state and sync bookkeeping. Most
 * fields are public and also exposed through plain getters and setters, so callers can use either.
 * A few, such as recordState and rating, are private and reachable only through accessors. The
 * FIELD_ constants hold column names, and two helpers turn stored data into text: getPurposeName
 * labels the purpose code and getValue reads a key out of a JSON object. The nested enum maps
 * approval states to codes 1 to 3.
 */
package ma.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONObject;

/**
 * ORMLite derives the table name from the class because the annotation gives none, and column
 * names default to the Java field names, which is why the FIELD_ strings below repeat those names
 * exactly, spelling included.
 */
@DatabaseTable
public class CheckInTable
{

    public static final String FIELD_ID = "id";
    public static final String FIELD_SERVER_ID = "serverId";
    public static final String FIELD_CHECKOUT_STATUS = "checked_out_status";
    public static final String FIELD_CHECKOUT_SYNC_STATUS = "checked_out_sync_status";
    public static final String FIELD_CHECKIN_TIME = "checkin_time";
    public static final String FIELD_CHECKIN_APPROVAL_STATUS = "approval_status";
    public static final String FIELD_TELTENO_ID = "telteNoId";
    public static final String FIELD_RECORD_LAST_SYNCED_TIME = "recordLastSynedTime";
    public static final String FIELD_RECORD_UPDATED_TIME = "recordUpdatedTime";
    public static final String FIELD_RECORD_STATE = "recordState";
    public static final String FIELD_RATING = "rating";
    public static final String FIELD_USER_ACTUAL_CHECKEDIN = "userActualCheckedIn";
    public static String FIELD_VISITOR_PHOTO = "visitor_photo";

    /**
     * Local key assigned by ORMLite on insert; it is separate from serverId, which is a plain
     * column the caller must fill.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public long serverId;
    @DatabaseField
    public String visitor_id;
    @DatabaseField
    public String employee_id;
    @DatabaseField
    public String employeeName;
    @DatabaseField
    public int purpose;

    @DatabaseField
    public String termAgreement;

    /**
     * Stored as epoch milliseconds in a long column; checkout_time uses the same format, so both
     * compare numerically.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date checkin_time;

    /**
     * Raw image bytes kept in a blob column, alongside the visitor_photo string column.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] imageBytes;


    @DatabaseField
    public String visitor_name;

    @DatabaseField
    public String visitor_contact;
    @DatabaseField
    public String emailId;

    @DatabaseField
    public String visitor_photo;


    @DatabaseField
    public String company_id;

    @DatabaseField
    public String company;

    @DatabaseField
    public boolean checked_out_status;
    @DatabaseField
    public String checked_out_sync_status;


    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date checkout_time;


    /**
     * Without a dataType, ORMLite stores an enum by its name, such as "approved", not by the
     * number from getValue.
     */
    @DatabaseField
    public CheckinApprovalStatus approval_status;

    /**
     * Private, so it is read and written only through isUserActualCheckedIn and
     * setUserActualCheckedIn.
     */
    @DatabaseField
    private boolean userActualCheckedIn;

    /**
     * No dataType is given, so this date uses ORMLite's default Date persistence rather than the
     * long form used by checkin_time.
     */
    @DatabaseField
    public Date recordUpdatedTime;

    /**
     * The column default of 0 matches the Java default for a long.
     */
    @DatabaseField(defaultValue = "0")
    public long recordLastSynedTime;

    /**
     * The column rejects null and defaults to "idle" at table level; setRecordState stores
     * whatever string it is given.
     */
    @DatabaseField(defaultValue = "idle", canBeNull = false)
    private String recordState;

    @DatabaseField
    private int rating;

    @DatabaseField
    public long telteNoId;

    @DatabaseField
    public String jsonObject;

    public CheckinApprovalStatus getApproval_status()
    {
        return approval_status;
    }

    public void setApproval_status(CheckinApprovalStatus approval_status)
    {
        this.approval_status = approval_status;
    }


    public boolean isUserActualCheckedIn()
    {
        return userActualCheckedIn;
    }

    public void setUserActualCheckedIn(boolean userActualCheckedIn)
    {
        this.userActualCheckedIn = userActualCheckedIn;
    }

    public Date getRecordUpdatedTime()
    {
        return recordUpdatedTime;
    }

    public void setRecordUpdatedTime(Date recordUpdatedTime)
    {
        this.recordUpdatedTime = recordUpdatedTime;
    }

    public long getRecordLastSynedTime()
    {
        return recordLastSynedTime;
    }

    public void setRecordLastSynedTime(long recordLastSynedTime)
    {
        this.recordLastSynedTime = recordLastSynedTime;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public long getServerId()
    {
        return serverId;
    }

    public void setServerId(long serverId)
    {
        this.serverId = serverId;
    }

    public String getVisitor_id()
    {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id)
    {
        this.visitor_id = visitor_id;
    }

    public String getEmployee_id()
    {
        return employee_id;
    }

    public void setEmployee_id(String employee_id)
    {
        this.employee_id = employee_id;
    }


    public String getEmployeeName()
    {
        return employeeName;
    }

    public void setEmployeeName(String employeeName)
    {
        this.employeeName = employeeName;
    }

    public int getPurpose()
    {
        return purpose;
    }

    /**
     * Codes 1 to 4 map to fixed labels, and every other value, such as 0 or 7, also yields
     * "Other", so the result is never null.
     */
    public String getPurposeName()
    {
        if (purpose == 1)
            return "Interview";
        else if (purpose == 2)
            return "Business";
        else if (purpose == 3)
            return "Meeting";
        else if (purpose == 4)
            return "Other";
        else
            return "Other";
    }

    public void setPurpose(int purpose)
    {
        this.purpose = purpose;
    }

    public String getTermAgreement()
    {
        return termAgreement;
    }

    public void setTermAgreement(String termAgreement)
    {
        this.termAgreement = termAgreement;
    }

    public Date getCheckin_time()
    {
        return checkin_time;
    }

    public void setCheckin_time(Date checkin_time)
    {
        this.checkin_time = checkin_time;
    }


    public String getVisitor_name()
    {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name)
    {
        this.visitor_name = visitor_name;
    }

    public String getVisitor_contact()
    {
        return visitor_contact;
    }

    public void setVisitor_contact(String visitor_contact)
    {
        this.visitor_contact = visitor_contact;
    }

    public String getVisitor_photo()
    {
        return visitor_photo;
    }

    public void setVisitor_photo(String visitor_photo)
    {
        this.visitor_photo = visitor_photo;
    }

    public String getCompany_id()
    {
        return company_id;
    }

    public void setCompany_id(String company_id)
    {
        this.company_id = company_id;
    }

    public String getCompany()
    {
        return company;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    public String getEmailId()
    {
        return emailId;
    }

    public void setEmailId(String emailId)
    {
        this.emailId = emailId;
    }

    public boolean isChecked_out_status()
    {
        return checked_out_status;
    }

    public void setChecked_out_status(boolean checked_out_status)
    {
        this.checked_out_status = checked_out_status;
    }

    public String getChecked_out_sync_status()
    {
        return checked_out_sync_status;
    }

    public void setChecked_out_sync_status(String checked_out_sync_status)
    {
        this.checked_out_sync_status = checked_out_sync_status;
    }

    public Date getCheckout_time()
    {

        return checkout_time;
    }

    public void setCheckout_time(Date checkout_time)
    {
        this.checkout_time = checkout_time;
    }


    public byte[] getImageBytes()
    {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes)
    {
        this.imageBytes = imageBytes;
    }

    /**
     * Returns the value's string form, so a number 5 gives "5". An absent key gives null, and a
     * null obj throws inside the try and also gives null. A key holding JSON null gives the text
     * "null", since JSONObject.NULL prints that way. The method reads no field of this record.
     */
    public String getValue(String key, JSONObject obj)
    {
        try
        {
            if (obj.has(key))
                return obj.get(key).toString();
        } catch (Exception e)
        {
            // missing or unreadable values are reported as null
        }
        return null;
    }

    public String getRecordState()
    {
        return recordState;
    }

    public void setRecordState(String syncState)
    {
        this.recordState = syncState;
    }

    public int getRating()
    {
        return rating;
    }

    public void setRating(int rating)
    {
        this.rating = rating;
    }

    /**
     * Approval states carry fixed codes 1, 2 and 3, which differ from their ordinals 0 to 2.
     */
    public enum CheckinApprovalStatus
    {
        pending(1), rejected(2), approved(3);
        private final int value;

        private CheckinApprovalStatus(int newValue)
        {
            value = newValue;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Reverses getValue: 1, 2 and 3 give pending, rejected and approved, and any other number,
         * such as 0 or 4, gives null. It is an instance method, so a constant is needed to call
         * it, but which one does not affect the result.
         */
        public CheckinApprovalStatus getCheckInApprovalStatusObject(int i)
        {
            CheckinApprovalStatus approvalStatusEnum = null;
            switch (i)
            {
                case 1:
                    approvalStatusEnum = CheckinApprovalStatus.pending;
                    break;
                case 2:
                    approvalStatusEnum = CheckinApprovalStatus.rejected;
                    break;
                case 3:
                    approvalStatusEnum = CheckinApprovalStatus.approved;
                    break;
                default:
                    break;
            }

            return approvalStatusEnum;
        }
    }
}
