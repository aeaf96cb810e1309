/*
 * Wraps a Closeable; close forwards to it and lets any IOException reach the caller.
 */
package resource;

import java.io.Closeable;
import java.io.IOException;

public class ResourceHandle {
    public final Closeable resource;

    public ResourceHandle(Closeable resource) {
        this.resource = resource;
    }

    public void close() throws IOException {
        resource.close();
    }
}
