/*
 * Stores one int index, fixed when constructed.
 */
package indexing;

// Picks the item at its index.
public class IndexedFunction {
    public final int index;

    public IndexedFunction(int index) {
        this.index = index;
    }
}
