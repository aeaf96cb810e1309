/*
 * Holds retry delay state: currentDelayMs starts at initialDelayMs and reset() restores it.
 * maxDelayMs and lastAttemptTime are only stored here.
 */
package backoff;

// Exponential backoff between retries: reset() returns to the initial delay.
public class Backoff {
    public final long initialDelayMs;
    public final long maxDelayMs;
    public long currentDelayMs;
    public long lastAttemptTime;

    public Backoff(long initialDelayMs, long maxDelayMs) {
        this.initialDelayMs = initialDelayMs;
        this.maxDelayMs = maxDelayMs;
        this.currentDelayMs = initialDelayMs;
    }

    public void reset() {
        currentDelayMs = initialDelayMs;
    }
}
