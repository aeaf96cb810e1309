/*
 * Wraps an SQLite database handle, which is kept in a public final field.
 */
package local;

import android.database.sqlite.SQLiteDatabase;

public class SchemaUpgrade {
    public final SQLiteDatabase database;

    public SchemaUpgrade(SQLiteDatabase database) {
        this.database = database;
    }
}
