/*
 * Wraps a byte buffer holding a font's meta table so it can be passed around as one value.
 */
package metadata;

import java.nio.ByteBuffer;

public class MetadataTable {
    // The font's meta table, from its first byte.
    public final ByteBuffer data;

    public MetadataTable(ByteBuffer data) {
        this.data = data;
    }
}
