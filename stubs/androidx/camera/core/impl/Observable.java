// Stand-in for the camera library's observable value (outside code): holds its observer type.
package androidx.camera.core.impl;

public class Observable {
    /**
     * CameraX's Observer also declares onError; this stub has only onNewData.
     */
    public interface Observer {
        void onNewData(Object value);
    }
}
