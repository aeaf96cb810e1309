// Stand-in for the emoji-compat library's metadata repository (outside code): the typeface with its metadata.
package androidx.emoji2.text;

import android.graphics.Typeface;

import metadata.MetadataTable;

public class g_2 {
    public final Typeface a;
    public final MetadataTable b;

    public g_2(Typeface a, MetadataTable b) {
        this.a = a;
        this.b = b;
    }
}
