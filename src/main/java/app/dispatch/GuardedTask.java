/*
 * For kind 2, sends every route from the context's event log to its event sink with the argument
 * 1. Other kinds throw IllegalArgumentException.
 */
package app.dispatch;

import app.dispatch2.SchedulerContext;
import route.Route;

public class GuardedTask implements Runnable {
    public final SchedulerContext ctx;
    public final int kind;

    public GuardedTask(SchedulerContext ctx, int kind) {
        this.ctx = ctx;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                // Routes go out in the order routes() returns them.
                for (Route route : ctx.eventLog.routes()) {
                    ctx.eventSink.dispatch(route, 1);
                }
                return;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
