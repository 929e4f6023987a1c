/*
 * ORMLite row class whose annotated fields are the columns; rows are filled through the setters or
 * the five-argument constructor. Many columns, such as contact, companyId, locationId, setupCode,
 * status and role, have setters but no getters here.
 */
package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table of the employees a visitor can meet, filled at setup. Column names are the field
 * names, so empId is the column queried by queryForEq("empId", ...).
 */
@DatabaseTable
public class EmployeeTable {

    /**
     * ORMLite assigns this key on create; it is separate from empId, which carries no unique
     * constraint, so the same employee can sit in several rows.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int empId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String email;
    @DatabaseField
    private String contact;
    @DatabaseField
    private String employee_code;
    @DatabaseField
    private int companyId;
    @DatabaseField
    private String locationId;
    @DatabaseField
    private String setupCode;
    @DatabaseField
    private String dept;
    @DatabaseField
    private String desig;
    /**
     * A primitive column: a row built without a setStatus call stores false.
     */
    @DatabaseField
    private boolean status;
    @DatabaseField
    private String updated_on;
    @DatabaseField
    private String role;
    @DatabaseField
    private String employeePhoto;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads from a query.
     */
    public EmployeeTable() {
    }

    /**
     * Sets the five given columns only; id stays 0 until ORMLite's create fills it, and the other
     * columns stay null, 0 or false.
     */
    public EmployeeTable(int empId, String name, String desig, String dept, String email) {
        this.empId = empId;
        this.name = name;
        this.desig = desig;
        this.dept = dept;
        this.email = email;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmployee_code(String employee_code) {
        this.employee_code = employee_code;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setSetupCode(String setupCode) {
        this.setupCode = setupCode;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDesig() {
        return desig;
    }

    public void setDesig(String desig) {
        this.desig = desig;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setEmployeePhoto(String employeePhoto) {
        this.employeePhoto = employeePhoto;
    }
}
