/*
 * Keeps active and closing sessions in two insertion-ordered sets, with a shared lock object
 * alongside them.
 */
package camera2;

import java.util.LinkedHashSet;
import java.util.Set;

public class SessionRepository {
    public final Object lock = new Object();
    public final Set<CaptureSession> activeSessions = new LinkedHashSet<>();
    public final Set<CaptureSession> closingSessions = new LinkedHashSet<>();
}
