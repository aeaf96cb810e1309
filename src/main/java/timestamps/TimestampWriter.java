/*
 * Empty class with no fields or methods.
 */
package timestamps;

public class TimestampWriter {
}
