// Stand-in for the emoji-compat library's metadata repository (outside code): the typeface with its metadata.
package androidx.emoji2.text;

import android.graphics.Typeface;

import metadata.MetadataTable;

public class MetadataRepo {
    public final Typeface typeface;
    public final MetadataTable metadataList;

    public MetadataRepo(Typeface typeface, MetadataTable metadataList) {
        this.typeface = typeface;
        this.metadataList = metadataList;
    }
}
