/*
 * Forwards to Threads.checkMainThread, so it fails off the main thread.
 */
package threads;

import threading.Threads;

public final class ThreadGuard {
    public static void check() {
        Threads.checkMainThread();
    }
}
