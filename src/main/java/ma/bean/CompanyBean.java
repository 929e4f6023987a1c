/*
 * Holds one company's details as seven String values, open both as public fields and through plain
 * getters and setters. It implements Serializable, and since every field is a String, instances
 * can go through Java serialization.
 */
package ma.bean;

import java.io.Serializable;

public class CompanyBean implements Serializable {


    /**
     * Arguments are stored in the order given; all seven are String, so swapping two compiles
     * without error and silently puts each value in the wrong field.
     */
    public CompanyBean(String companyId, String companyName, String companyLogo, String companyBGColor, String companyTerms, String companyFloor, String employeeCount) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyLogo = companyLogo;
        this.companyBGColor = companyBGColor;
        this.companyTerms = companyTerms;
        this.companyFloor = companyFloor;
        this.employeeCount = employeeCount;
    }

    public String companyId;
    public String companyName;
    public String companyLogo;
    public String companyBGColor;
    public String companyTerms;
    public String companyFloor;
    /**
     * employeeCount, companyFloor and companyBGColor are kept as text, so any numeric or color use
     * must parse them first.
     */
    public String employeeCount;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyBGColor() {
        return companyBGColor;
    }

    public void setCompanyBGColor(String companyBGColor) {
        this.companyBGColor = companyBGColor;
    }

    public String getCompanyTerms() {
        return companyTerms;
    }

    public void setCompanyTerms(String companyTerms) {
        this.companyTerms = companyTerms;
    }

    public String getCompanyFloor() {
        return companyFloor;
    }

    public void setCompanyFloor(String companyFloor) {
        this.companyFloor = companyFloor;
    }

    public String getEmployeeCount() {
        return employeeCount;
    }

    public void setEmployeeCount(String employeeCount) {
        this.employeeCount = employeeCount;
    }

}
