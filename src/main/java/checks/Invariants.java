/*
 * Formats the message before the check, so String.format runs even when the condition holds.
 */
package checks;

public final class Invariants {
    public static void require(String format, boolean condition, Object... args) {
        StateChecks.checkState(String.format(format, args), condition);
    }
}
