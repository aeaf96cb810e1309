/*
 * Single-method consumer that accepts one value, supplied by the caller.
 */
package registrars;

public interface ComponentRegistrar {
    void accept(Object value);
}
