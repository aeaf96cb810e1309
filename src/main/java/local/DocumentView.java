/*
 * Computes each document's local view by replaying the user's mutation batches over the remote
 * contents. It then stores in the overlay store only the documents whose result changed.
 */
package local;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import model.BatchEntry;

public class DocumentView {
    final MutationLog mutations;
    final OverlayStore overlays;

    public DocumentView(RemoteDocuments documents, MutationLog mutations, OverlayStore overlays, IndexStore index) {
        this.mutations = mutations;
        this.overlays = overlays;
    }

    // Applies the batches in order to the given remote contents and saves each result that differs.
    public void rebuild(Map<String, String> docs) {
        Map<String, String> local = new HashMap<>(docs);
        for (BatchEntry batch : mutations.allBatches()) {
            for (Map.Entry<String, String> w : batch.writes.entrySet()) {
                // Only paths already keyed in docs are written, including keys mapped to null;
                // batch writes to any other path are left out.
                if (local.containsKey(w.getKey())) {
                    // A later batch overwrites an earlier one, and a null value (a delete)
                    // replaces the contents with null.
                    local.put(w.getKey(), w.getValue());
                }
            }
        }
        for (String path : docs.keySet()) {
            // For example, remote {a: x} with batches a: y and then a: z gives a local z, so the
            // overlay for a is saved as z.
            if (!Objects.equals(local.get(path), docs.get(path))) {
                overlays.save(path, local.get(path));
            }
        }
    }
}
