package ma.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table holding the location's language from setup. The id is the server's language id.
 */
@DatabaseTable
public class AppLanguageTable {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String iso;

    @DatabaseField
    private String display_name;

    public void setId(int id) {
        this.id = id;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
