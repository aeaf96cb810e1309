/*
 * Declares the source that receives each FrameRequest it is to fill.
 */
package camera;

public final class SurfacePreview {
    public interface SurfaceSource {
        void requestSurface(FrameRequest request);
    }
}
