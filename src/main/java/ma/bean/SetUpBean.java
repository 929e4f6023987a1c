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

    public static class Company {

        @SerializedName("company_id")
        @Expose
        private String companyId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("logo")
        @Expose
        private String logo;
        @SerializedName("bgcolor")
        @Expose
        private String bgcolor;
        @SerializedName("terms")
        @Expose
        private String terms;
        @SerializedName("floor")
        @Expose
        private String floor;
        @SerializedName("empcount")
        @Expose
        private String empcount;
        @SerializedName("employee")
        @Expose
        private List<Employee> employeeList;

        public String getCompanyId() {
            return companyId;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public String getTerms() {
            return terms;
        }

        public String getFloor() {
            return floor;
        }

        public String getEmpcount() {
            return empcount;
        }

        public List<Employee> getEmployeeList() {
            return employeeList;
        }
    }
}
