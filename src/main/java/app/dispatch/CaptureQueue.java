/*
 * Keeps the captures currently in flight, in insertion order.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

public class CaptureQueue {
    public final List<PendingCapture> inFlight = new ArrayList<>();
}
