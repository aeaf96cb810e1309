/*
 * Opens a content URI and memory-maps the whole file read-only, returning null when opening or
 * mapping fails with an IOException.
 */
package typeface;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FontFiles {
    public static MappedByteBuffer map(Context ctx, Uri location) {
        try (FileInputStream in = (FileInputStream) ctx.getContentResolver().openInputStream(location)) {
            FileChannel channel = in.getChannel();
            // The mapping stays valid after the try block closes the stream and its channel.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException e) {
            return null;
        }
    }
}
