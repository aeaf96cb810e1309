/*
 * Finds the metadata table in a font buffer by scanning the table directory for its tag, and
 * returns a slice over that table's bytes. Both reads go through duplicates, so the caller's
 * buffer position and limit stay as they were.
 */
package emojidata;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import metadata.MetadataTable;

public final class MetadataParser {
    private static final int META_TAG = 0x6D657461; // "meta"

    // Walks the font's table directory (version, numTables, 3 search fields, then 16-byte records).
    public static MetadataTable parse(ByteBuffer buffer) throws IOException {
        ByteBuffer font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN);
        font.getInt();
        // numTables is an unsigned 16-bit field, so it is masked with 0xFFFF.
        int numTables = font.getShort() & 0xFFFF;
        // Skips the three search fields to the first record, which starts at byte 12.
        font.position(12);
        for (int i = 0; i < numTables; i++) {
            int tag = font.getInt();
            // Reads the record's checksum and ignores it.
            font.getInt();
            int offset = font.getInt();
            int length = font.getInt();
            if (tag == META_TAG) {
                ByteBuffer table = buffer.duplicate();
                // Offsets count from the start of the buffer. For example, offset 400 and length
                // 60 slice bytes 400 to 459.
                table.limit(offset + length).position(offset);
                return new MetadataTable(table.slice());
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
