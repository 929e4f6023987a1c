/*
 * Stores branding for one setup code, namely name, logo, background colour and update timestamps;
 * the unique setupCode allows only one row per code.
 */
package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ThemeTable {

    @DatabaseField(generatedId = true)
   public int id;

    @DatabaseField
    public String brandName, brandLogo, backgroundColor;

    @DatabaseField
    public long companyUpdatedOn, employeeUpdatedOn, locationUpdatedOn;

    @DatabaseField
    public String locationId;

    @DatabaseField(canBeNull = false, unique = true)
    public String setupCode;


}
