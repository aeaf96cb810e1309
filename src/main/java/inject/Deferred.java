/*
 * Groups the callback that receives a ValueProvider.
 */
package inject;

public final class Deferred {
    // Told the value once it is provided; the caller hands it in.
    public interface Handler {
        void handle(ValueProvider provider);
    }
}
