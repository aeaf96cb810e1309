/*
 * provide() must come before done(). It records the surface, executor and callback, and done()
 * then posts onDone.accept(surface) to that executor.
 */
package camera;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

import functions.ValueConsumer;

// A request for a surface at a resolution; the provider is told through onDone once frames stop.
public class FrameRequest {
    public final Size resolution;
    public Surface surface;
    Executor executor;
    ValueConsumer onDone;

    public FrameRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void provide(Surface surface, Executor executor, ValueConsumer onDone) {
        this.surface = surface;
        this.executor = executor;
        this.onDone = onDone;
    }

    public void done() {
        // The callback runs on the provided executor, not on the caller's thread. Calling done()
        // before provide() meets a null executor and throws NullPointerException.
        executor.execute(() -> onDone.accept(surface));
    }
}
