/*
 * Holds one company's setup data as an ORMLite-mapped row, from name and setup code to logo, terms
 * and badge template.
 */
package ma.database;

import com.j256.ormlite.field.DatabaseField;

public class CompanyTable {
    /**
     * Generated local key, distinct from the companyId column.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String companyName;
    @DatabaseField
    public int companyId;
    @DatabaseField
    public String setupCode;
    @DatabaseField
    public String companyLogo;
    @DatabaseField
    public String companyBgColor;
    @DatabaseField
    public String companyTerms;
    @DatabaseField
    public String floor;
    @DatabaseField
    public String employeeCount;
    @DatabaseField
    public String locationId;
    @DatabaseField
    public String htmlBadgeTemplate;
}
