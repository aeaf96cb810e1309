/*
 * Runs as the body of a database transaction, with kind choosing the work. Kind 17 copies each
 * remote document that has no index entry into index_entries and returns how many rows it wrote.
 * Any other kind throws IllegalArgumentException.
 */
package app.dispatch;

import android.database.Cursor;

import java.util.function.Supplier;

import local.IndexBuilder;
import local.LocalDatabase;

// Transaction body; kind selects which.
public class BackfillTask implements Supplier<Integer> {
    final IndexBuilder owner;
    final int kind;

    public BackfillTask(IndexBuilder owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Integer get() {
        switch (kind) {
            case 17: {
                // Indexes every remote document that has no entry yet.
                LocalDatabase db = owner.database;
                int written = 0;
                // The NOT IN subquery skips paths that already have an entry, so a second run
                // writes only documents added since the first.
                try (Cursor c = db.query("SELECT path, contents FROM remote_documents WHERE path NOT IN (SELECT path FROM index_entries)").cursor()) {
                    while (c.moveToNext()) {
                        db.execute("INSERT INTO index_entries (path, value) VALUES (?, ?)", c.getString(0), c.getString(1));
                        written++;
                    }
                }
                // This count becomes the transaction's result.
                return written;
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
