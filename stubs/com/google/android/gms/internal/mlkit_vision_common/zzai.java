// Stand-in for the on-device vision library's options (outside code): holds the flags.
package com.google.android.gms.internal.mlkit_vision_common;

public class zzai {
    public final int flags;

    zzai(int flags) {
        this.flags = flags;
    }
}
