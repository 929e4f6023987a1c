package ma.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table the helper creates, clears and hands out a DAO for; nothing reads or writes rows
 * yet, so it holds only its key.
 */
@DatabaseTable
public class TelteNoTable {

    @DatabaseField(generatedId = true)
    private int id;
}
