// Stand-in for the camera library's plain callback (outside code).
package androidx.camera.core;

public interface f_2 {
    void a();
}
