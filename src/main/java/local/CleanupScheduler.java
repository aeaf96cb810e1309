/*
 * stop cancels any pending run without interrupting one already under way; if nothing is scheduled
 * it does nothing.
 */
package local;

import java.util.concurrent.ScheduledFuture;

public class CleanupScheduler {
    // The pending collection run, if any.
    public ScheduledFuture<?> task;

    public void stop() {
        if (task != null) {
            task.cancel(false);
        }
    }
}
