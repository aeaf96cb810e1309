/*
 * Enum with the single constant INSTANCE, so this type has exactly one value.
 */
package results;

public enum UnitValue {
    INSTANCE
}
