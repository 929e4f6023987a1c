/*
 * Holds one sub-feature row with a name, an on/off status, a mandatory flag and a sort position,
 * mapped by ORMLite to a table named after the class.
 */
package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TeltenoSubFeaturesTable {

    @DatabaseField(generatedId = true)
    private int row_id;

    private int id;

    @DatabaseField
    private String name;

    /**
     * Boolean and Integer wrappers let these columns hold null, so unboxing the getters needs a
     * null check.
     */
    @DatabaseField
    private Boolean status,mandatory;

    @DatabaseField
    private Integer sorting;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Integer getSorting() {
        return sorting;
    }

    public void setSorting(Integer sorting) {
        this.sorting = sorting;
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public final static String FIELD_ROW_ID = "row_id";
    public final static String FIELD_ID = "id";
    public final static String FIELD_NAME = "name";
    public final static String FIELD_STATUS = "status";
    public final static String FIELD_MANADATORY = "mandatory";
    public final static String FIELD_SORTING = "sorting";
}
