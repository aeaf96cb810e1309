/*
 * Throws AssertionError, with a fixed prefix on the message, when an internal condition is false.
 */
package asserts;

public final class Assertions {
    public static void hardAssert(String message, boolean condition) {
        if (!condition) {
            throw new AssertionError("INTERNAL ASSERTION FAILED: " + message);
        }
    }
}
