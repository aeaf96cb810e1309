/*
 * Reads one user's rows from mutations and groups consecutive rows that share a batch_id into
 * BatchEntry objects.
 */
package local;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import model.BatchEntry;

public class SqlMutationLog implements MutationLog {
    final LocalDatabase database;
    final String uid;

    public SqlMutationLog(LocalDatabase database, String uid) {
        this.database = database;
        this.uid = uid;
    }

    // The user's batches in batch order.
    @Override
    public List<BatchEntry> allBatches() {
        List<BatchEntry> batches = new ArrayList<>();
        BatchEntry last = null;
        // ORDER BY batch_id keeps each batch's rows together, which the grouping below relies on;
        // rowid keeps writes in insert order.
        try (Cursor c = database.query("SELECT batch_id, path, contents FROM mutations WHERE uid = ? ORDER BY batch_id, rowid", uid).cursor()) {
            while (c.moveToNext()) {
                // For example, rows (1, a), (1, b), (2, a) give two batches: batch 1 with a and b,
                // and batch 2 with a.
                if (last == null || last.batchId != c.getInt(0)) {
                    last = new BatchEntry(c.getInt(0));
                    batches.add(last);
                }
                // A path repeated within one batch keeps the last row's contents.
                last.writes.put(c.getString(1), c.getString(2));
            }
        }
        return batches;
    }
}
