/*
 * Keeps session callbacks in a list; removeCallback drops the first equal entry and ignores a
 * callback that is not there.
 */
package sessionstate;

import java.util.ArrayList;
import java.util.List;

import sessioncallbacks.SessionCallbacks;

public class SessionStateTracker {
    public final List<SessionCallbacks.Callback> callbacks = new ArrayList<>();

    public void removeCallback(SessionCallbacks.Callback callback) {
        callbacks.remove(callback);
    }
}
