/*
 * Declares the sink for stream output; each error carries a code, a message and details.
 */
package channels;

public final class EventStream {
    public static final class Output {
        // Receives stream events; the caller hands it in.
        public interface Sink {
            void error(String code, String message, Object details);
        }
    }
}
