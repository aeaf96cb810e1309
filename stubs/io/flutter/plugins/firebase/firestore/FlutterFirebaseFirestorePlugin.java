// Stand-in for the Firestore plugin (outside code): its live instances and its listeners.
package io.flutter.plugins.firebase.firestore;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

public class FlutterFirebaseFirestorePlugin {
    public static final HashMap<FirebaseFirestore, FlutterFirebaseFirestoreExtension> firestoreInstanceCache = new HashMap<>();

    // Listener registrations by id.
    public final HashMap<String, Object> listeners = new HashMap<>();

    // The instance for the request's app, recorded in firestoreInstanceCache.
    public static FirebaseFirestore getFirestoreFromPigeon(GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp app) {
        // Uses only the app name, while the library's version also applies the request's settings
        // and database.
        FirebaseFirestore firestore = FirebaseFirestore.getInstance(app.appName);
        synchronized (firestoreInstanceCache) {
            firestoreInstanceCache.putIfAbsent(firestore, new FlutterFirebaseFirestoreExtension(app.appName));
        }
        return firestore;
    }

    public void removeEventListeners() {
        listeners.clear();
    }
}
