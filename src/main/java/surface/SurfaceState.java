/*
 * Empty class with no fields; instances differ only by identity.
 */
package surface;

public class SurfaceState {
}
