/*
 * Tracks an animation's progress: each Tick.fire() sets fraction to the elapsed uptime divided by
 * the duration, capped at 1.
 */
package anim;

import android.os.SystemClock;

public class Controller {
    public final long startMs;
    public final long durationMs;
    // How far the animation has run (0 to 1) as of the last tick.
    public float fraction;

    public Controller(long startMs, long durationMs) {
        this.startMs = startMs;
        this.durationMs = durationMs;
    }

    public class Tick {
        public void fire() {
            // For example, start 1000, duration 200 and now 1100 give 0.5; from 1200 on it stays
            // 1. A tick before startMs gives a negative value.
            fraction = Math.min(1f, (SystemClock.uptimeMillis() - startMs) / (float) durationMs);
        }
    }
}
