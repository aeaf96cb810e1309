/*
 * Wrapper holds a single CameraDevice.StateCallback, fixed at construction.
 */
package device;

import android.hardware.camera2.CameraDevice;

public final class StateCallbacks {
    public static class Wrapper {
        public final CameraDevice.StateCallback callback;

        public Wrapper(CameraDevice.StateCallback callback) {
            this.callback = callback;
        }
    }
}
