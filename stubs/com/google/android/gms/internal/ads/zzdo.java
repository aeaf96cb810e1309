// Stand-in for the ads library's logger (outside code): writes to the android log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzdo {
    public static void zzf(String tag, String message) {
        Log.e(tag, message);
    }
}
