/*
 * Owns the database that index backfill runs against. Its Scheduler pairs that builder with a task
 * queue and keeps the pending run so that stop can cancel it.
 */
package local;

import java.util.concurrent.ScheduledFuture;

import logging.TaskQueue;

public class IndexBuilder {
    /**
     * Static and mutable, so changing it affects every builder.
     */
    public static long backfillDelay = 60_000;

    public final LocalDatabase database;

    public IndexBuilder(LocalDatabase database) {
        this.database = database;
    }

    public static class Scheduler {
        public final IndexBuilder owner;
        public final TaskQueue queue;
        // The pending backfill run, if any.
        public ScheduledFuture<?> task;

        public Scheduler(IndexBuilder owner, TaskQueue queue) {
            this.owner = owner;
            this.queue = queue;
        }

        public void stop() {
            if (task != null) {
                // cancel(false) lets a run already in progress finish.
                task.cancel(false);
            }
        }
    }
}
