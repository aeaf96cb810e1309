/*
 * Source of a user's mutation batches, which the overlay rebuild replays in list order.
 */
package local;

import java.util.List;

import model.BatchEntry;

public interface MutationLog {
    List<BatchEntry> allBatches();
}
