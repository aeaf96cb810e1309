/*
 * Writes a user's computed document contents into document_overlays. Saving the same path again
 * replaces the earlier row for that user.
 */
package local;

public class OverlayStore {
    final LocalDatabase database;
    final String uid;

    public OverlayStore(LocalDatabase database, String uid) {
        this.database = database;
        this.uid = uid;
    }

    public void save(String path, String contents) {
        database.execute("INSERT OR REPLACE INTO document_overlays (uid, path, contents) VALUES (?, ?, ?)", uid, path, contents);
    }
}
