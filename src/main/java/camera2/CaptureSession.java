/*
 * Ties a capture session to its repository and its state callback. finishClose records which
 * handle finished closing; closed stays null until then.
 */
package camera2;

import sessioncallbacks.SessionCallbacks;

public class CaptureSession {
    public final SessionRepository repository;
    /**
     * Not final, so it can be replaced after construction.
     */
    public SessionCallbacks.Callback stateCallback;
    // The handle whose close finished, once it has.
    public SessionHandle closed;

    public CaptureSession(SessionRepository repository, SessionCallbacks.Callback stateCallback) {
        this.repository = repository;
        this.stateCallback = stateCallback;
    }

    public void finishClose(SessionHandle handle) {
        closed = handle;
    }
}
