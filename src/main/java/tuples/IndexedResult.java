/*
 * Generic pair of two typed values, first and second, both fixed at construction.
 */
package tuples;

public class IndexedResult<A, B> {
    public final A first;
    public final B second;

    public IndexedResult(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
