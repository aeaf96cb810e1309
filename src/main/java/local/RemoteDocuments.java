/*
 * Reads cached remote document contents from remote_documents, with one query per requested path.
 */
package local;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RemoteDocuments {
    final LocalDatabase database;

    RemoteDocuments(LocalDatabase database) {
        this.database = database;
    }

    // Contents by path; a missing document maps to null.
    public Map<String, String> getAll(Set<String> keys) {
        Map<String, String> found = new HashMap<>();
        for (String key : keys) {
            try (Cursor c = database.query("SELECT contents FROM remote_documents WHERE path = ?", key).cursor()) {
                // path is the primary key, so at most one row matches. When none does, null is
                // put, so every requested key stays present.
                found.put(key, c.moveToNext() ? c.getString(0) : null);
            }
        }
        return found;
    }
}
