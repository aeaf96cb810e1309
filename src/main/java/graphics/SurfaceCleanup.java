/*
 * Ignores both the kind argument and the value it receives. Each accept releases the surface and
 * then its texture.
 */
package graphics;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import functions.ValueConsumer;

// Releases the surface and its texture once the consumer is done with them.
public class SurfaceCleanup implements ValueConsumer {
    final Surface surface;
    final SurfaceTexture texture;

    public SurfaceCleanup(int kind, Surface surface, SurfaceTexture texture) {
        this.surface = surface;
        this.texture = texture;
    }

    @Override
    public void accept(Object value) {
        surface.release();
        texture.release();
    }
}
