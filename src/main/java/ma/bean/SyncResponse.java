package ma.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ma.dto.Company;

/**
 * The server's answer to the sync, check-out and face calls. The face fields (checkinDto,
 * imageUrl, face_id) come from FaceRecoginitionResponse. Lists missing from the answer stay empty.
 */
public class SyncResponse extends FaceRecoginitionResponse {
    /**
     * The check-ins the server stored: row_id is the local row, id the server's id.
     */
    @SerializedName("checkins")
    private List<CheckInBean> resCheckInBeanList = new ArrayList<>();
    @SerializedName("checkouts")
    private List<Checkout> checkouts = new ArrayList<>();
    @SerializedName("face_not_found")
    private Boolean faceNotFound;
    @SerializedName("face_attributes")
    private FaceAttributes faceAttributes;
    @SerializedName("companies")
    private List<Company> resCompanyList = new ArrayList<>();
    @SerializedName("employees")
    private List<Employee> resEmployeeList = new ArrayList<>();

    public List<CheckInBean> getResCheckInBeanList() {
        return resCheckInBeanList;
    }

    public List<Checkout> getCheckouts() {
        return checkouts;
    }

    public Boolean getFaceNotFound() {
        return faceNotFound;
    }

    public FaceAttributes getFaceAttributes() {
        return faceAttributes;
    }

    public List<Company> getResCompanyList() {
        return resCompanyList;
    }

    public List<Employee> getResEmployeeList() {
        return resEmployeeList;
    }
}
