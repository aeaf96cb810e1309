/*
 * Serializes a message's values to a stream through one shared instance. null becomes a single 0
 * byte, an Integer becomes a 1 byte plus four big-endian bytes, and a String becomes a 2 byte plus
 * writeUTF's length-prefixed modified UTF-8.
 */
package codecs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import messages.MessageValue;

public final class CodecHolder {
    public static final CodecHolder codec = new CodecHolder();

    // Writes each value as a type byte and its data; a value of another type fails mid-stream.
    public void encode(OutputStream out, MessageValue message) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        // For example, the values [null, 5] write the bytes 00 01 00 00 00 05.
        for (Object v : message.values) {
            if (v == null) {
                data.write(0);
            } else if (v instanceof Integer) {
                data.write(1);
                data.writeInt((Integer) v);
            } else if (v instanceof String) {
                data.write(2);
                data.writeUTF((String) v);
            } else {
                throw new IOException("Unsupported value: " + v.getClass().getName());
            }
        }
    }
}
