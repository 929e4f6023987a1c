/*
 * Carries one companyUpdatedOn string, set by the constructor and readable as a public field or
 * through its getter.
 */
package ma.bean;

public class CompanyUdpatedBean {
    public CompanyUdpatedBean(String companyUpdatedOn) {
        this.companyUpdatedOn = companyUpdatedOn;
    }

    public String companyUpdatedOn;

    public String getCompanyUpdatedOn() {
        return companyUpdatedOn;
    }

    public void setCompanyUpdatedOn(String companyUpdatedOn) {
        this.companyUpdatedOn = companyUpdatedOn;
    }


}
