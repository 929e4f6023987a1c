/*
 * Holds one visitor check-in record that Gson fills from JSON, or writes to JSON, through the
 * @SerializedName keys. Where a field has no annotation, Gson uses the field's own name as its
 * key. Getters and setters only read and write their fields, so no value is checked or derived
 * here. Other code builds it either through Gson or through the fourteen-argument constructor.
 */
package ma.bean;

import com.google.gson.annotations.SerializedName;

public class CheckInBean extends CommonBean {

    /**
     * telteno_id and approval_status are public and also have accessors, so code can set them
     * either way.
     */
    @SerializedName("telteno_id")
    public String telteno_id;

    /**
     * Boxed Integer, so it stays null when the key is missing, unlike the int fields below, which
     * read as 0.
     */
    @SerializedName("approval_status")
    public Integer approval_status;

    public String getTelteno_id() {
        return telteno_id;
    }

    public void setTelteno_id(String telteno_id) {
        this.telteno_id = telteno_id;
    }

    /**
     * Gson calls this when reading JSON, so every field starts at its Java default and only keys
     * present in the input overwrite it.
     */
    public CheckInBean() {
    }

    public Integer getApproval_status() {
        return approval_status;
    }

    public void setApproval_status(Integer approval_status) {
        this.approval_status = approval_status;
    }

    /**
     * The "checkin_id" key lands here as a long, apart from id; a quoted number such as "12" still
     * reads, but non-numeric text makes Gson fail the parse.
     */
    @SerializedName("checkin_id")
    private long serverId;


    /**
     * No annotation, so Gson maps this field to the key "id"; checked_out_sync_status, row_id and
     * checked_out_status likewise map to their own field names.
     */
    private String id;
    @SerializedName("visitor_id")
    private String visitor_id;
    private int checked_out_sync_status;
    /**
     * row_id is reached through getRowid and setRowid, whose names drop the underscore.
     */
    private String row_id;
    @SerializedName("employee_id")
    private String employee_id;
    @SerializedName("purpose")
    private String purpose;
    @SerializedName("term_agreement")
    private String termAgreement;
    @SerializedName("checkin_time")
    private String checkin_time;
    /**
     * The JSON key "name" fills visitor_name and "contact" fills visitor_contact, so renaming
     * these fields keeps the JSON shape, while editing the annotation changes it.
     */
    @SerializedName("name")
    private String visitor_name;
    @SerializedName("contact")
    private String visitor_contact;


    @SerializedName("photo")
    private String visitor_photo;
    @SerializedName("company_id")
    private String company_id;
    @SerializedName("company")
    private String company;
    /**
     * emailId uses the key "email" and is public, like telteno_id.
     */
    @SerializedName("email")
    public String emailId;
    /**
     * Primitive boolean, so a missing "checked_out_status" key reads as false.
     */
    private boolean checked_out_status;
    @SerializedName("checkout_time")
    private String checkout_time;
    /**
     * modified_on, location_id and rating are primitives: an absent key leaves 0, which looks the
     * same as a 0 that was sent.
     */
    @SerializedName("modified_on")
    private long modified_on;

    @SerializedName("location_id")
    private int location_id;


    @SerializedName("rating")
    private int rating;

    /**
     * checkinServerId goes into id, not serverId. serverId, modified_on, location_id, rating,
     * telteno_id, approval_status, row_id and checked_out_sync_status keep their default
     * values.
     */
    public CheckInBean(String checkinServerId, String visitor_id, String employee_id, String purpose, String termAgreement,
                       String checkin_time, String checkout_time, String visitor_name, String visitor_contact, String visitor_photo,
                       String company_id, String company, boolean checked_out_status, String emailId) {

        this.id = checkinServerId;
        this.visitor_id = visitor_id;
        this.employee_id = employee_id;
        this.purpose = purpose;
        this.termAgreement = termAgreement;
        this.checkin_time = checkin_time;
        this.visitor_name = visitor_name;
        this.visitor_contact = visitor_contact;
        this.visitor_photo = visitor_photo;
        this.company_id = company_id;
        this.company = company;
        this.emailId = emailId;
        this.checked_out_status = checked_out_status;
        this.checkout_time = checkout_time;

    }


    public String getVisitor_id() {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getTermAgreement() {
        return termAgreement;
    }

    public void setTermAgreement(String termAgreement) {
        this.termAgreement = termAgreement;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(String checkin_time) {
        this.checkin_time = checkin_time;
    }


    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getVisitor_contact() {
        return visitor_contact;
    }

    public void setVisitor_contact(String visitor_contact) {
        this.visitor_contact = visitor_contact;
    }

    public String getVisitor_photo() {
        return visitor_photo;
    }

    public void setVisitor_photo(String visitor_photo) {
        this.visitor_photo = visitor_photo;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * checked_out_sync_status has no annotation and changes only through this setter or a
     * "checked_out_sync_status" key in JSON.
     */
    public int getChecked_out_sync_status() {
        return checked_out_sync_status;
    }

    public void setChecked_out_sync_status(int checked_out_sync_status) {
        this.checked_out_sync_status = checked_out_sync_status;
    }

    public boolean isChecked_out_status() {
        return checked_out_status;
    }

    public void setChecked_out_status(boolean checked_out_status) {
        this.checked_out_status = checked_out_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckout_time() {
        return checkout_time;
    }

    public void setCheckout_time(String checkout_time) {
        this.checkout_time = checkout_time;
    }

    public String getRowid() {
        return row_id;
    }

    public void setRowid(String rowid) {
        this.row_id = rowid;
    }

    public long getModified_on() {
        return modified_on;
    }

    public void setModified_on(long modified_on) {
        this.modified_on = modified_on;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
