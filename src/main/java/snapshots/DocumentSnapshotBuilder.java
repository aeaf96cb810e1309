/*
 * Builds a snapshot from a DocumentHolder. prepare takes a copy of the holder's data, and validate
 * checks the holder's path; neither call depends on the other.
 */
package snapshots;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshotBuilder {
    final DocumentHolder source;
    public Map<String, Object> data;

    DocumentSnapshotBuilder(DocumentHolder source) {
        this.source = source;
    }

    // Copies the holder's data into the snapshot.
    public void prepare() {
        // The copy is shallow: later puts on the holder's map don't show here, but nested values
        // are shared.
        data = new HashMap<>(source.data);
    }

    // A document path has an even number of segments (collection/document...).
    public void validate() {
        // split drops trailing empty strings, so users/u1/ counts two segments and passes, while
        // users counts one and throws.
        if (source.path.split("/").length % 2 != 0) throw new IllegalArgumentException("Not a document path: " + source.path);
    }
}
