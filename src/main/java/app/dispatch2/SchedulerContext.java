package app.dispatch2;

import events.EventLog;
import guard.Guard;

import java.util.concurrent.Executor;

/**
 * Bundles the collaborators for kind 0; run() uses only sink, to execute a GuardedTask.
 */
public final class SchedulerContext {
    public final Executor executor;
    public final EventLog scheduler;
    public final EventSink listener;
    public final Guard sink;

    public SchedulerContext(Executor executor, EventLog scheduler, EventSink listener, Guard sink) {
        this.executor = executor;
        this.scheduler = scheduler;
        this.listener = listener;
        this.sink = sink;
    }
}
