/*
 * Ties a picture request to its capture state and two end flags. markComplete sets complete, while
 * aborted is only a public field.
 */
package app.dispatch;

import java.util.concurrent.CompletableFuture;

public class PendingCapture {
    public static class CaptureState {
        // Done once the image has been captured.
        public final CompletableFuture<Object> future = new CompletableFuture<>();
    }

    public final PictureRequest request;
    public final CaptureState captureState = new CaptureState();
    public boolean aborted;
    public boolean complete;

    public PendingCapture(PictureRequest request) {
        this.request = request;
    }

    public void markComplete() {
        complete = true;
    }
}
