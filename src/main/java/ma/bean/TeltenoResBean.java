/*
 * Models a response carrying a list of visitor records, each holding check-in, visitor, employee,
 * company, location and identity document values as text. Gson fills both levels by reflection
 * from the annotated keys. The accessors only read and write fields, so nothing is validated,
 * converted or cross-checked here. Callers read values through the getters and must parse any
 * count, id or time themselves.
 */
package ma.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response whose "teltenoDtoList" array is read into VisitorDetail entries. The list is null
 * when the key is absent.
 */
public class TeltenoResBean extends CommonBean {


    /**
     * Reached through getVisitorDetail and setVisitorDetail; the getter returns the field itself,
     * so changes made to that list show in this bean.
     */
    @SerializedName("teltenoDtoList")
    private List<VisitorDetail> visitorDetail;
    public List<VisitorDetail> getVisitorDetail() {
        return visitorDetail;
    }

    public void setVisitorDetail(List<VisitorDetail> visitorDetail) {
        this.visitorDetail = visitorDetail;
    }
    /**
     * Static, so Gson can create it without an outer TeltenoResBean. Every field is a String,
     * including counts and ids. Gson rejects a class where two fields use the same key, including
     * the inherited "jsonObject" key, so new fields must pick keys not already used here.
     */
    public static class VisitorDetail extends CommonBean{

        /**
         * Text here, unlike CheckInBean's Integer under the same key; Gson stores a JSON number
         * given here as its text, so 2 arrives as "2".
         */
        @SerializedName("approval_status")
        private String approval_status;

        public String getApproval_status() {
            return approval_status;
        }

        public void setApproval_status(String approval_status) {
            this.approval_status = approval_status;
        }

        /**
         * status, checkin_out and event are free text; nothing in this class limits them to a set
         * of values.
         */
        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @SerializedName("checkin_out")
        private String checkin_out;

        public String getCheckin_out() {
            return checkin_out;
        }

        public void setCheckin_out(String checkin_out) {
            this.checkin_out = checkin_out;
        }

        @SerializedName("event")
        private String event;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        @SerializedName("note")
        private String note;

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        /**
         * pan_no, passport_no, driving_license_no, id_proof_no and address_proof are separate
         * fields, each null unless its own key is present.
         */
        @SerializedName("pan_no")
        private String panNo;

        public String getPanNo() {
            return panNo;
        }

        public void setPanNo(String panNo) {
            this.panNo = panNo;
        }
        /**
         * device_serial_no and serial are different keys with different fields; a value under one
         * never fills the other.
         */
        @SerializedName("device_serial_no")
        private String deviceSerialNo;

        public String getDeviceSerialNo() {
            return deviceSerialNo;
        }

        public void setDeviceSerialNo(String deviceSerialNo) {
            this.deviceSerialNo = deviceSerialNo;
        }

        @SerializedName("citizenship")
        private String citizenShip;

        public String getCitizenShip() {
            return citizenShip;
        }

        public void setCitizenShip(String citizenShip) {
            this.citizenShip = citizenShip;
        }

        @SerializedName("serial")
        private String serial;

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        /**
         * teltenoId uses the key "telteno_id", the same key CheckInBean reads into its public
         * telteno_id field.
         */
        @SerializedName("telteno_id")
        private String teltenoId;

        public String getTeltenoId() {
            return teltenoId;
        }

        public void setTeltenoId(String teltenoId) {
            this.teltenoId = teltenoId;
        }

        /**
         * The short keys vname, ename, cname and lname sit beside longer keys such as name,
         * person_to_meet and company; each key fills only its own field, so both forms can appear
         * and need not agree.
         */
        @SerializedName("vname")
        private String visitorName;

        public String getVisitorName() {
            return visitorName;
        }

        public void setVisitorName(String visitorName) {
            this.visitorName = visitorName;
        }

        @SerializedName("ename")
        private String employeeName;

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        @SerializedName("cname")
        private String companyName;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        @SerializedName("lname")
        private String lname;

        public String getLname() {
            return lname;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        @SerializedName("purpose")
        private String purpose;

        public String getPurpose() {
            return purpose;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        /**
         * eID, lID and cID feed employeeID, locationID and companyID, which are separate from
         * employee_id, location_id and company_id below; setting one never updates its twin.
         */
        @SerializedName("eID")
        private String employeeID;

        public String getEmployeeID() {
            return employeeID;
        }

        public void setEmployeeID(String employeeID) {
            this.employeeID = employeeID;
        }

        @SerializedName("lID")
        private String locationID;

        public String getLocationID() {
            return locationID;
        }

        public void setLocationID(String locationID) {
            this.locationID = locationID;
        }

        /**
         * contact and email fill visitorContact and visitorEmail; the Java names differ from the
         * keys, so match JSON by the annotation, not the field name.
         */
        @SerializedName("contact")
        private String visitorContact;

        public String getVisitorContact() {
            return visitorContact;
        }

        public void setVisitorContact(String visitorContact) {
            this.visitorContact = visitorContact;
        }

        @SerializedName("email")
        private String visitorEmail;

        public String getVisitorEmail() {
            return visitorEmail;
        }

        public void setVisitorEmail(String visitorEmail) {
            this.visitorEmail = visitorEmail;
        }

        @SerializedName("cID")
        private String companyID;

        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
        }

        /**
         * checkin_id is text here but a long serverId in CheckInBean.
         */
        @SerializedName("checkin_id")
        private String checkin_id;

        public String getCheckin_id() {
            return checkin_id;
        }

        public void setCheckin_id(String checkin_id) {
            this.checkin_id = checkin_id;
        }

        /**
         * Independent of companyID: a response that sends only "cID" leaves this null.
         */
        @SerializedName("company_id")
        private String company_id;

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        /**
         * visitor_id has no short-key counterpart here, unlike the employee, company and location
         * ids.
         */
        @SerializedName("visitor_id")
        private String visitor_id;

        public String getVisitor_id() {
            return visitor_id;
        }

        public void setVisitor_id(String visitor_id) {
            this.visitor_id = visitor_id;
        }

        /**
         * Independent of locationID: a response sending only "lID" leaves this null.
         */
        @SerializedName("location_id")
        private String location_id;

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        /**
         * checkin_time and checkout_time are kept as received text; no format is checked or parsed
         * here.
         */
        @SerializedName("checkin_time")
        private String checkin_time;

        public String getCheckin_time() {
            return checkin_time;
        }

        public void setCheckin_time(String checkin_time) {
            this.checkin_time = checkin_time;
        }

        /**
         * person_to_meet is separate from employeeName and employee_id; nothing here links a name
         * to an id.
         */
        @SerializedName("person_to_meet")
        private String person_to_meet;

        public String getPerson_to_meet() {
            return person_to_meet;
        }

        public void setPerson_to_meet(String person_to_meet) {
            this.person_to_meet = person_to_meet;
        }

        @SerializedName("company")
        private String company;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        /**
         * name and vname fill different fields, so getName and getVisitorName can return different
         * values.
         */
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Independent of employeeID: a response sending only "eID" leaves this null.
         */
        @SerializedName("employee_id")
        private String employee_id;

        public String getEmployee_id() {
            return employee_id;
        }

        public void setEmployee_id(String employee_id) {
            this.employee_id = employee_id;
        }

        /**
         * jsonString uses its own key and does not touch the jsonObject field inherited from
         * CommonBean.
         */
        @SerializedName("jsonString")
        private String jsonString;

        public String getJsonString() {
            return jsonString;
        }

        public void setJsonString(String jsonString) {
            this.jsonString = jsonString;
        }




        @SerializedName("pass_no")
        private String passNo;
        public String getPassNo() {
            return passNo;
        }

        public void setPassNo(String passNo) {
            this.passNo = passNo;
        }



        /**
         * no_of_person is a count kept as text; callers must parse it, and Integer.parseInt throws
         * on null or non-digit values.
         */
        @SerializedName("no_of_person")
        private String noOfPerson;
        public String getNoOfPerson() {
            return noOfPerson;
        }

        public void setNoOfPerson(String noOfPerson) {
            this.noOfPerson = noOfPerson;
        }



        @SerializedName("passport_no")
        private String passportNo;
        public String getPassportNo() {
            return passportNo;
        }

        public void setPassportNo(String passportNo) {
            this.passportNo = passportNo;
        }



        @SerializedName("driving_license_no")
        private String drivingLicenseNo;
        public String getDrivingLicenseNo() {
            return drivingLicenseNo;
        }

        public void setDrivingLicenseNo(String drivingLicenseNo) {
            this.drivingLicenseNo = drivingLicenseNo;
        }



        @SerializedName("address_proof")
        private String addressProof;
        public String getAddressProof() {
            return addressProof;
        }

        public void setAddressProof(String addressProof) {
            this.addressProof = addressProof;
        }



        @SerializedName("id_proof_no")
        private String idProofNo;
        public String getIdProofNo() {
            return idProofNo;
        }

        public void setIdProofNo(String idProofNo) {
            this.idProofNo = idProofNo;
        }



        /**
         * photo holds whatever text the response sends under "photo", with no check on its form.
         */
        @SerializedName("photo")
        private String photo;
        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }



        /**
         * card_no and floor_no are text, so a leading zero such as "07" is kept as sent.
         */
        @SerializedName("card_no")
        private String cardNo;
        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }



        @SerializedName("floor_no")
        private String floorNO;
        public String getFloorNO() {
            return floorNO;
        }

        public void setFloorNO(String floorNO) {
            this.floorNO = floorNO;
        }



        /**
         * Null when the key is absent, which callers cannot tell apart from an explicit JSON null.
         */
        @SerializedName("checkout_time")
        private String checkout_time;
        public String getCheckout_time() {
            return checkout_time;
        }

        public void setCheckout_time(String checkout_time) {
            this.checkout_time = checkout_time;
        }

    }
}
