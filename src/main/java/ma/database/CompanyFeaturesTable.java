package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table, one row per feature name of the setup answer ("checkin", "checkout", ...).
 */
@DatabaseTable
public class CompanyFeaturesTable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String features;

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }
}
