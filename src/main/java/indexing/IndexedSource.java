/*
 * Holds a list of items of any type, as given.
 */
package indexing;

import java.util.List;

public class IndexedSource {
    public final List<?> items;

    public IndexedSource(List<?> items) {
        this.items = items;
    }
}
