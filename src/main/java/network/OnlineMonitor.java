/*
 * Keeps the last known connection state, which starts at UNKNOWN, and an optional pending timer.
 * update first cancels and forgets that timer, then replaces the state; setState replaces the
 * state alone. report only logs a warning.
 */
package network;

import java.util.concurrent.ScheduledFuture;

import core.ConnectionState;
import logging.Logger;

public class OnlineMonitor {
    public ConnectionState state = ConnectionState.UNKNOWN;
    // The pending offline timer, if any.
    public ScheduledFuture<?> timeoutTask;

    public void report(String reason) {
        Logger.warn("OnlineMonitor", "Could not reach the backend. %s", reason);
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }

    public void update(ConnectionState state) {
        if (timeoutTask != null) {
            // cancel(false) does not interrupt a timer task that is already running.
            timeoutTask.cancel(false);
            timeoutTask = null;
        }
        setState(state);
    }
}
