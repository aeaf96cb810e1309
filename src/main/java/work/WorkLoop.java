/*
 * Holds a Handler and a queue of pending work. Each run of a Step takes the oldest piece and runs
 * it on the calling thread, and does nothing when the queue is empty. Trigger only keeps a
 * reference to its loop.
 */
package work;

import android.os.Handler;

import java.util.ArrayDeque;

public class WorkLoop {
    public final Handler queue;
    // Work waiting its turn; each Step runs the oldest piece.
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public WorkLoop(Handler queue) {
        this.queue = queue;
    }

    public static class Trigger {
        public final WorkLoop owner;

        public Trigger(WorkLoop owner) {
            this.owner = owner;
        }
    }

    public class Step implements Runnable {
        @Override
        public void run() {
            // poll returns null on an empty queue instead of throwing, which the check below
            // relies on.
            Runnable next = pending.poll();
            if (next != null) {
                next.run();
            }
        }
    }
}
