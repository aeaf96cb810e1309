/*
 * Groups document writes under one batch id, keyed by document path.
 */
package model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BatchEntry {
    public final int batchId;
    // New contents by path; null deletes the document.
    public final Map<String, String> writes = new LinkedHashMap<>();

    public BatchEntry(int batchId) {
        this.batchId = batchId;
    }

    public Set<String> keys() {
        // Returns the live key view, so removing a key from it also removes that write.
        return writes.keySet();
    }
}
