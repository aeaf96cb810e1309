// Stand-in for the app framework's executor registrar (outside code): two shared scheduled executors, made on first use.
package com.google.firebase.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorsRegistrar {
    public static final Lazy a = new Lazy(), b = new Lazy();

    public static final class Lazy {
        ScheduledExecutorService value;

        public synchronized Object get() {
            if (value == null) value = Executors.newSingleThreadScheduledExecutor();
            return value;
        }
    }
}
