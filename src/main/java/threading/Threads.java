/*
 * checkMainThread fails through StateChecks.checkState, with a fixed message, unless it runs on
 * the main looper's thread.
 */
package threading;

import android.os.Looper;

import checks.StateChecks;

public final class Threads {
    public static void checkMainThread() {
        StateChecks.checkState("Not in application's main thread", Looper.getMainLooper().isCurrentThread());
    }
}
