// Stand-in for the protobuf runtime's output stream (outside code): the size of an unsigned varint.
package androidx.datastore.preferences.protobuf;

public class CodedOutputStream {
    public static int computeUInt32SizeNoTag(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
