// Stand-in for the camera library's captured image (outside code).
package androidx.camera.core;

/**
 * CameraX's ImageProxy declares close, getWidth and more; this stub declares none.
 */
public interface ImageProxy {
}
