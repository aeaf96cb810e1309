// Stand-in for the telemetry transport registrar (outside code): makes transport factories from the container.
package com.google.firebase.datatransport;

import android.content.Context;

import components.TransportContext;

public class TransportRegistrar {
    public static Factory a(TransportContext c) {
        return new Factory(c.context, "default");
    }

    public static Factory c(TransportContext c) {
        return new Factory(c.context, "legacy");
    }

    public static final class Factory {
        public final Context context;
        public final String backend;

        Factory(Context context, String backend) {
            this.context = context;
            this.backend = backend;
        }
    }
}
