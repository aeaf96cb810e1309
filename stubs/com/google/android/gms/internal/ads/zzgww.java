// Stand-in for the ads library's protobuf output stream (outside code): the size of an unsigned varint.
package com.google.android.gms.internal.ads;

import androidx.datastore.preferences.protobuf.CodedOutputStream;

public class zzgww {
    public static int zzD(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }
}
