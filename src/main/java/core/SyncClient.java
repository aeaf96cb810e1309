/*
 * Bundles what a sync client holds together: the remote sync, the local database, the cleanup
 * scheduler and the index backfill scheduler, all fixed at construction.
 */
package core;

import local.CleanupScheduler;
import local.IndexBuilder;
import local.LocalDatabase;
import network.RemoteSync;

public class SyncClient {
    public final RemoteSync remote;
    public final LocalDatabase storage;
    public final CleanupScheduler gcScheduler;
    public final IndexBuilder.Scheduler backfillScheduler;

    public SyncClient(RemoteSync remote, LocalDatabase storage, CleanupScheduler gcScheduler, IndexBuilder.Scheduler backfillScheduler) {
        this.remote = remote;
        this.storage = storage;
        this.gcScheduler = gcScheduler;
        this.backfillScheduler = backfillScheduler;
    }
}
