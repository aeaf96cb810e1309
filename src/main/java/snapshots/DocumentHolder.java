/*
 * Pairs a document path with its data and hands out a fresh DocumentSnapshotBuilder over itself on
 * each call.
 */
package snapshots;

import java.util.Map;

public class DocumentHolder {
    public final String path;
    public final Map<String, Object> data;

    public DocumentHolder(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public DocumentSnapshotBuilder snapshotBuilder() {
        return new DocumentSnapshotBuilder(this);
    }
}
