/*
 * Pairs a position with the value found or placed there.
 */
package results;

public class IndexedResult {
    public final int index;
    public final Object value;

    public IndexedResult(int index, Object value) {
        this.index = index;
        this.value = value;
    }
}
