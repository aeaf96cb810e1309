/*
 * Each Step holds the single target surface it was built with.
 */
package capture;

import android.view.Surface;

public class CaptureFlow {
    public static class Step {
        public final Surface target;

        public Step(Surface target) {
            this.target = target;
        }
    }
}
