/*
 * Has no state, so instances differ only by identity.
 */
package camera2;

public class SessionHandle {
}
