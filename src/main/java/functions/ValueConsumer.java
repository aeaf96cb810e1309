/*
 * Takes one untyped value; it is used for row, surface and completion callbacks.
 */
package functions;

public interface ValueConsumer {
    void accept(Object value);
}
