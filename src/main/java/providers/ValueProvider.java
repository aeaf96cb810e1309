/*
 * Single-method function from one object to another, supplied by the caller.
 */
package providers;

public interface ValueProvider {
    Object apply(Object value);
}
