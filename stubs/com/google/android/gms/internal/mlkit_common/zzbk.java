// Stand-in for the on-device ML library's options builder (outside code).
package com.google.android.gms.internal.mlkit_common;

public class zzbk {
    int flags;

    public void zza(int flags) {
        this.flags = flags;
    }

    public zzbo zzb() {
        return new zzbo(flags);
    }
}
