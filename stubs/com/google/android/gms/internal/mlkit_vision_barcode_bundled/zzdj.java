// Stand-in for the barcode library's protobuf output stream (outside code): the size of an unsigned varint.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import androidx.datastore.preferences.protobuf.CodedOutputStream;

public class zzdj {
    public static int zzy(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }
}
