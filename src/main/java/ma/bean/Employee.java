/*
 * Plain Gson and Serializable holder of one employee, filled by reflection from the JSON keys
 * named in @SerializedName and read back only through getters; after creation, only the
 * five-argument constructor sets fields.
 */
package ma.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An employee a visitor can meet: read from the setup answer (its "employee" list) and from the
 * local employee table.
 */
public class Employee implements Serializable {

    @SerializedName("empid")
    @Expose
    private String empid;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("desig")
    @Expose
    private String desig;
    @SerializedName("dept")
    @Expose
    private String dept;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("employee_code")
    @Expose
    private String employee_code;
    /**
     * A missing "status" key leaves this primitive at false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("updated_on")
    @Expose
    private String updated_on;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("employee_photo")
    @Expose
    private String employeePhoto;

    public Employee() {
    }

    /**
     * Sets only the five fields given; contact, employee_code, updated_on, role and employeePhoto
     * stay null and status stays false.
     */
    public Employee(String empid, String name, String desig, String dept, String email) {
        this.empid = empid;
        this.name = name;
        this.desig = desig;
        this.dept = dept;
        this.email = email;
    }

    /**
     * empid is text here, while EmployeeTable keeps empId as an int, so moving an employee between
     * the two needs a number parse.
     */
    public String getEmpid() {
        return empid;
    }

    public String getName() {
        return name;
    }

    public String getDesig() {
        return desig;
    }

    public String getDept() {
        return dept;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getEmployee_code() {
        return employee_code;
    }

    public boolean isStatus() {
        return status;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public String getRole() {
        return role;
    }

    public String getEmployeePhoto() {
        return employeePhoto;
    }
}
