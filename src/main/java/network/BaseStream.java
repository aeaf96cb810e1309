/*
 * Tracks a stream's lifecycle through StreamState and records every message written while it is
 * open. start moves it to Starting. write accepts a message only in Open and appends it to sent.
 * close cancels any pending idle timer and returns the stream to Initial, so start can run again.
 * isStarted counts Starting, Open and Backoff as started.
 */
package network;

import com.google.protobuf.h;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import backoff.Backoff;
import checks.Invariants;
import logging.TaskQueue;

public class BaseStream {
    public static long idleTimeout = 60_000;

    public StreamState state = StreamState.Initial;
    public final Backoff backoff;
    public final TaskQueue queue;
    public final TaskQueue.TimerKind idleTimerKind;
    public ScheduledFuture<?> idleTimer;
    // What was written on the open stream, in order.
    public final List<h> sent = new ArrayList<>();

    public BaseStream(Backoff backoff, TaskQueue queue, TaskQueue.TimerKind idleTimerKind) {
        this.backoff = backoff;
        this.queue = queue;
        this.idleTimerKind = idleTimerKind;
    }

    public void write(h message) {
        // Fails through Invariants.require, with the current state in the message, unless the
        // state is exactly Open, so Starting and Backoff are rejected too.
        Invariants.require("Writing requires an open stream but the state was %s", state == StreamState.Open, state);
        sent.add(message);
    }

    public void start() {
        state = StreamState.Starting;
    }

    public boolean isStarted() {
        // Initial is the only state reported as not started.
        return state == StreamState.Starting || state == StreamState.Open || state == StreamState.Backoff;
    }

    // Ends the call and drops the idle timer; the stream can be started again.
    public void close() {
        if (idleTimer != null) {
            // cancel(false) lets a timer task that is already running finish; clearing the field
            // then marks that no timer is pending.
            idleTimer.cancel(false);
            idleTimer = null;
        }
        state = StreamState.Initial;
    }

    public static class Callback {
        public final BaseStream owner;

        public Callback(BaseStream owner) {
            this.owner = owner;
        }
    }
}
