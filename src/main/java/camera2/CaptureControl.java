/*
 * Keeps capture-result listeners in a HashSet, so adding the same listener twice keeps one entry,
 * and iteration order is unspecified.
 */
package camera2;

import android.hardware.camera2.TotalCaptureResult;

import java.util.HashSet;

public final class CaptureControl {
    public static class ResultListeners {
        public final HashSet<ResultListener> listeners = new HashSet<>();
    }

    // Answers true when it is done and may be removed; the caller hands it in.
    public interface ResultListener {
        boolean onCaptureResult(TotalCaptureResult result);
    }
}
