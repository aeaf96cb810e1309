/*
 * Holds the network, datastore and online collaborators together with the watched targets keyed by
 * id. stopListen drops one target from that map. disconnect only clears the connected flag and
 * leaves the targets and enabled as they were.
 */
package network;

import java.util.HashMap;
import java.util.Map;

public class RemoteSync {
    // Watched targets by id.
    public final Map<Integer, Object> listenTargets = new HashMap<>();
    public NetworkMonitor monitor;
    public Datastore datastore;
    public OnlineMonitor onlineTracker;
    public boolean enabled;
    public boolean connected;

    public RemoteSync(NetworkMonitor monitor, Datastore datastore, OnlineMonitor onlineTracker) {
        this.monitor = monitor;
        this.datastore = datastore;
        this.onlineTracker = onlineTracker;
    }

    public void stopListen(int targetId) {
        // Removing an id that is not present does nothing.
        listenTargets.remove(targetId);
    }

    public void disconnect() {
        connected = false;
    }
}
