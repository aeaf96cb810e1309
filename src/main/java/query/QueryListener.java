/*
 * Pairs a query with a flag saying whether it needs a remote listen, which needsRemoteListen
 * returns unchanged.
 */
package query;

public class QueryListener {
    public final QueryKey query;
    public final boolean remote;

    public QueryListener(QueryKey query, boolean remote) {
        this.query = query;
        this.remote = remote;
    }

    public boolean needsRemoteListen() {
        return remote;
    }
}
