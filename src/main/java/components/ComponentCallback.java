/*
 * Its create receives the TransportContext and returns the object it builds.
 */
package components;

// Makes one component from the container; the caller hands it in.
public interface ComponentCallback {
    Object create(TransportContext c);
}
