package app.dispatch2;

import events.EventLog;
import guard.Guard;

import java.util.concurrent.Executor;

/**
 * Bundles the collaborators for kind 0; run() uses only guard, to execute a GuardedTask.
 */
public final class SchedulerContext {
    public final Executor executor;
    public final EventLog eventLog;
    public final EventSink eventSink;
    public final Guard guard;

    public SchedulerContext(Executor executor, EventLog eventLog, EventSink eventSink, Guard guard) {
        this.executor = executor;
        this.eventLog = eventLog;
        this.eventSink = eventSink;
        this.guard = guard;
    }
}
