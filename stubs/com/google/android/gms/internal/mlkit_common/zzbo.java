// Stand-in for the on-device ML library's options (outside code): holds the flags.
package com.google.android.gms.internal.mlkit_common;

public class zzbo {
    public final int flags;

    zzbo(int flags) {
        this.flags = flags;
    }
}
