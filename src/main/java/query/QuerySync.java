/*
 * Maps each query to its view and each target id to the queries that share it. stopListening
 * removes a query from both maps. Once a target has no queries left, it drops the target and can
 * stop the remote listen for it.
 */
package query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import asserts.Assertions;
import network.RemoteSync;

public class QuerySync {
    public final Map<QueryKey, QueryView> queryViews = new HashMap<>();
    public final Map<Integer, List<QueryKey>> queriesByTarget = new HashMap<>();
    public final RemoteSync remoteStore;
    public ListenerManager callback;

    public QuerySync(RemoteSync remoteStore) {
        this.remoteStore = remoteStore;
    }

    public void assertCallback(String method) {
        Assertions.hardAssert("Trying to call " + method + " before setting callback", callback != null);
    }

    public void stopListening(QueryKey query, boolean stopRemote) {
        assertCallback("stopListening");
        // The query must have a view: for an unknown query remove returns null and this line
        // throws NullPointerException.
        int targetId = queryViews.remove(query).targetId;
        List<QueryKey> targetQueries = queriesByTarget.get(targetId);
        targetQueries.remove(query);
        // Example: target 7 holds [a, b]. Stopping a leaves [b] and keeps the remote listen.
        // Stopping b empties the list, drops 7 and, with stopRemote true, calls stopListen(7).
        if (targetQueries.isEmpty()) {
            queriesByTarget.remove(targetId);
            if (stopRemote) {
                remoteStore.stopListen(targetId);
            }
        }
    }
}
