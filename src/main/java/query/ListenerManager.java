/*
 * Groups query listeners by query key and registers itself as its QuerySync's callback at
 * construction. RemovalAction names the four outcomes of removing a listener, combining whether
 * the local listen ends with whether the watch must disconnect.
 */
package query;

import java.util.ArrayList;
import java.util.HashMap;

public class ListenerManager {
    public static class ListenerGroup {
        public final ArrayList<QueryListener> listeners = new ArrayList<>();
    }

    public enum RemovalAction {
        TERMINATE_LOCAL_LISTEN_AND_REQUIRE_WATCH_DISCONNECTION,
        TERMINATE_LOCAL_LISTEN_ONLY,
        REQUIRE_WATCH_DISCONNECTION_ONLY,
        NO_ACTION_REQUIRED
    }

    public final HashMap<QueryKey, ListenerGroup> queries = new HashMap<>();
    public final QuerySync querySync;

    public ListenerManager(QuerySync querySync) {
        this.querySync = querySync;
        // QuerySync.stopListening asserts that this link is set, so the manager must be built
        // before that call.
        querySync.callback = this;
    }
}
