/*
 * Records the target id that a query's view is attached to.
 */
package query;

public class QueryView {
    public final int targetId;

    public QueryView(int targetId) {
        this.targetId = targetId;
    }
}
