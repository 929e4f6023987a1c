/*
 * Maps one check-in sub-feature row to ORMLite: a name, a status flag, a mandatory flag and a sort
 * order, keyed by a generated row_id.
 */
package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class CheckinSubFeaturesTable
{
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_SORTING = "sorting";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_MANADATORY = "mandatory";
    public static final String FIELD_ROW_ID = "row_id";

    /**
     * Not annotated, so ORMLite neither stores nor loads it and it has no accessors; the table's
     * key is row_id.
     */
    private int id;
    @DatabaseField
    private String name;
    /**
     * Boolean and Integer wrappers let these columns hold null, so unboxing getStatus,
     * getMandatory or getSorting into primitives can throw.
     */
    @DatabaseField
    private Boolean status;
    @DatabaseField
    private Boolean mandatory;
    @DatabaseField
    private Integer sorting;
    /**
     * ORMLite fills this key on insert.
     */
    @DatabaseField(generatedId = true)
    private int row_id;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Boolean getStatus()
    {
        return status;
    }

    public void setStatus(Boolean status)
    {
        this.status = status;
    }

    public Boolean getMandatory()
    {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public Integer getSorting()
    {
        return sorting;
    }

    public void setSorting(Integer sorting)
    {
        this.sorting = sorting;
    }

    public int getRow_id()
    {
        return row_id;
    }

    public void setRow_id(int row_id)
    {
        this.row_id = row_id;
    }
}
