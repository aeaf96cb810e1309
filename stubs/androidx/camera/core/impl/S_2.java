// Stand-in for the camera library's observable value (outside code): holds its observer type.
package androidx.camera.core.impl;

public class S_2 {
    public interface a_2 {
        void a(Object value);
    }
}
