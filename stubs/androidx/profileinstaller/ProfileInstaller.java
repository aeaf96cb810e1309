// Stand-in for the startup-profile installer (outside code): writes a marker file for the app and reports the result.
package androidx.profileinstaller;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class ProfileInstaller {
    /**
     * Left null here, unlike the library's no-op callback, so passing it makes writeProfile report
     * nothing.
     */
    public static DiagnosticsCallback EMPTY_DIAGNOSTICS;

    public interface DiagnosticsCallback {
        void onResultReceived(int result, Object data);
    }

    // Results: 1 written, 2 already written (and not forced), 7 write failed.
    public static void writeProfile(Context ctx, Executor executor, DiagnosticsCallback callback, boolean force) {
        File marker = new File(ctx.getFilesDir(), "profile.marker");
        int result = 2;
        Object data = null;
        if (force || !marker.exists()) {
            try (FileOutputStream out = new FileOutputStream(marker)) {
                out.write(ctx.getPackageName().getBytes());
                result = 1;
            } catch (IOException e) {
                result = 7;
                data = e;
            }
        }
        int code = result;
        Object info = data;
        if (callback != null) {
            executor.execute(() -> callback.onResultReceived(code, info));
        }
    }
}
