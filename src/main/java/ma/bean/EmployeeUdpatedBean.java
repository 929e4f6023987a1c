/*
 * Carries one employeeUpdatedOn string, given at construction and open as a public field or
 * through its getter and setter.
 */
package ma.bean;

public class EmployeeUdpatedBean {
    public EmployeeUdpatedBean(String employeeUpdatedOn) {
        this.employeeUpdatedOn = employeeUpdatedOn;
    }

    public String employeeUpdatedOn;

    public String getEmployeeUpdatedOn() {
        return employeeUpdatedOn;
    }

    public void setEmployeeUpdatedOn(String employeeUpdatedOn) {
        this.employeeUpdatedOn = employeeUpdatedOn;
    }


}
