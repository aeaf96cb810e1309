/*
 * Single-method callback through which one channel call delivers its result.
 */
package messaging;

// Answers one channel call; the caller hands it in.
public interface ResultCallback {
    void success(Object result);
}
