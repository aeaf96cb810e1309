// Stand-in for the on-device vision library's options builder (outside code).
package com.google.android.gms.internal.mlkit_vision_common;

public class zzae {
    int flags;

    public void zza(int flags) {
        this.flags = flags;
    }

    public zzai zzb() {
        return new zzai(flags);
    }
}
