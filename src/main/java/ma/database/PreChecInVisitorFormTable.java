/*
 * Stores one configured pre-check-in visitor form field, with its label, validation settings and
 * sort order, scoped by location, company and setup code, all three required.
 */
package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PreChecInVisitorFormTable {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String field, displayName, mandatory, selectType, regex, dataType;

    @DatabaseField
    public int sorting;

    @DatabaseField(canBeNull = false)
    public String locationId;

    @DatabaseField(canBeNull = false)
    public int companyId;

    @DatabaseField(canBeNull = false)
    public String setupCode;

}
