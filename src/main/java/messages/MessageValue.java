/*
 * Carries a varargs list of values as the one array the call supplied.
 */
package messages;

public class MessageValue {
    public final Object[] values;

    public MessageValue(Object... values) {
        this.values = values;
    }
}
