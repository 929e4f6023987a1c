package ma.database.ObjectBinders;

import java.util.Date;

import ma.bean.CheckInBean;
import ma.database.CheckInTable;

/**
 * Copies server beans into local table rows.
 */
public class Mapper {

    /**
     * Fills the given row from the server's check-in and returns it. The row's local id is left as
     * it is, so an existing row is updated in place and a new CheckInTable gets a fresh id on
     * create. A check-in the server knows was actually made, so it shows in the check-out list.
     * Times come as epoch milliseconds in text and the approval status as 1 to 3, as they are sent.
     */
    public static CheckInTable mapSV_CHECKINBEAN_TO_DB_CHECKINBEAN(CheckInTable checkInTable, CheckInBean checkInBean) {
        checkInTable.setServerId(checkInBean.getServerId());
        checkInTable.setRecordUpdatedTime(new Date(checkInBean.getModified_on()));
        checkInTable.setVisitor_name(checkInBean.getVisitor_name());
        checkInTable.setVisitor_contact(checkInBean.getVisitor_contact());
        checkInTable.setEmailId(checkInBean.getEmailId());
        checkInTable.setVisitor_photo(checkInBean.getVisitor_photo());
        checkInTable.setEmployee_id(checkInBean.getEmployee_id());
        checkInTable.setCompany(checkInBean.getCompany());
        if (checkInBean.getCheckin_time() != null) {
            checkInTable.setCheckin_time(new Date(Long.parseLong(checkInBean.getCheckin_time())));
        }
        if (checkInBean.getApproval_status() != null) {
            checkInTable.setApproval_status(CheckInTable.CheckinApprovalStatus.values()[checkInBean.getApproval_status() - 1]);
        }
        checkInTable.setChecked_out_status(checkInBean.isChecked_out_status());
        checkInTable.setUserActualCheckedIn(true);
        checkInTable.jsonObject = checkInBean.getJsonObject();
        return checkInTable;
    }
}
