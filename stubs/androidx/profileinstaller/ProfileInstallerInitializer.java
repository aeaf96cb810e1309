// Stand-in for the profile installer's startup initializer (outside code).
package androidx.profileinstaller;

import android.os.Handler;
import android.os.Looper;

public class ProfileInstallerInitializer {
    public static class b_2 {
        public static Handler a(Looper looper) {
            return Handler.createAsync(looper);
        }
    }
}
