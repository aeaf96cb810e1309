/*
 * Wraps a scheduled executor so a delayed task can be posted with a timer kind and a delay in
 * milliseconds.
 */
package logging;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskQueue {
    public enum TimerKind { INDEX_BACKFILL, STREAM_IDLE }

    public final ScheduledExecutorService executor;

    public TaskQueue(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public ScheduledFuture<?> schedule(TimerKind kind, long delayMs, Runnable task) {
        // Runs the task once after delayMs milliseconds; the returned future is how a caller
        // cancels it while it is still pending.
        return executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
