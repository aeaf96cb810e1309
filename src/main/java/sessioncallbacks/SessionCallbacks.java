/*
 * Declares the callback that is told when a capture session has finished, receiving the session's
 * handle.
 */
package sessioncallbacks;

import camera2.SessionHandle;

public final class SessionCallbacks {
    // Told about session state; the caller hands it in.
    public interface Callback {
        void onSessionFinished(SessionHandle handle);
    }
}
