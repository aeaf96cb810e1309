/*
 * Holds the single pending capture it was built with.
 */
package app.dispatch;

public class CaptureListener {
    public final PendingCapture pending;

    public CaptureListener(PendingCapture pending) {
        this.pending = pending;
    }
}
