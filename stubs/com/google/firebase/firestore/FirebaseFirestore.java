// Stand-in for the Firestore client (outside code): an in-memory document store, one per app name.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    static final HashMap<String, FirebaseFirestore> instances = new HashMap<>();

    public final String appName;
    // Documents by path.
    public final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();
    public volatile boolean terminated;
    // Snapshot listeners by id, each with its metadata-changes choice.
    public final Map<String, Object> listeners = new ConcurrentHashMap<>();
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    public static volatile boolean loggingEnabled;

    FirebaseFirestore(String appName) {
        this.appName = appName;
    }

    /**
     * Keyed by app name here, while the library's one-string getInstance takes a database id for
     * the default app.
     */
    public static FirebaseFirestore getInstance(String appName) {
        synchronized (instances) {
            return instances.computeIfAbsent(appName, FirebaseFirestore::new);
        }
    }

    // Waits for pending writes: writes apply at once here, so none is ever pending.
    public Task<Void> waitForPendingWrites() {
        return terminated ? Tasks.forException(new IllegalStateException("The client has already been terminated")) : Tasks.forResult(null);
    }

    // Terminates the instance; a later getInstance for the same app makes a new one.
    public Task<Void> terminate() {
        terminated = true;
        synchronized (instances) {
            instances.remove(appName, this);
        }
        return Tasks.forResult(null);
    }
}
