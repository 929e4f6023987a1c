package ma.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Setup data as DataProvider stores it: the companies of a location, each with its employees.
 */
public class SetUpBean {

    @SerializedName("companies")
    @Expose
    private List<Company> companiesList;

    public List<Company> getCompaniesList() {
        return companiesList;
    }

    /**
     * A company of the setup answer (ma.dto.Company) with its employees.
     */
    public static class Company extends ma.dto.Company {

        @SerializedName("employee")
        @Expose
        private List<Employee> employeeList;

        public String getCompanyId() {
            return getId();
        }

        public List<Employee> getEmployeeList() {
            return employeeList;
        }
    }
}
