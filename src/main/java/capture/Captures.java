/*
 * Releases a capture target surface; a null target throws NullPointerException.
 */
package capture;

import android.view.Surface;

public final class Captures {
    public static void release(Surface target) {
        target.release();
    }
}
