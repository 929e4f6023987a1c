/*
 * Wraps the list of check-ins that Gson reads from the "checkinDtoList" array; the list is null
 * when that key is absent.
 */
package ma.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckinDtoList extends CommonBean {
    @SerializedName("checkinDtoList")
    private List<CheckInBean> checkInBeanList;

    public List<CheckInBean> getCheckInBeanList() {
        return checkInBeanList;
    }

    public void setCheckInBeanList(List<CheckInBean> checkInBeanList) {
        this.checkInBeanList = checkInBeanList;
    }
}
