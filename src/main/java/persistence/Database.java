/*
 * Declares the Mapper callback that turns a query cursor into a value.
 */
package persistence;

public final class Database {
    // Maps a query's cursor to a value; the caller hands it in.
    public interface Mapper {
        Object apply(Object cursor);
    }
}
