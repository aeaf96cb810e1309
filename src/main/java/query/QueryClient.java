/*
 * Holds the ListenerManager through which its query listeners are tracked.
 */
package query;

public class QueryClient {
    public final ListenerManager listenerManager;

    public QueryClient(ListenerManager listenerManager) {
        this.listenerManager = listenerManager;
    }
}
