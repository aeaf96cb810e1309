// Stand-in for the Firestore plugin (outside code): its live instances and its listeners.
package io.flutter.plugins.firebase.firestore;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

public class f_2 {
    public static final HashMap<FirebaseFirestore, b_2> z = new HashMap<>();

    // Listener registrations by id.
    public final HashMap<String, Object> listeners = new HashMap<>();

    // The instance for the request's app, recorded in z.
    public static FirebaseFirestore a(h.h_2 request) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance(request.a);
        synchronized (z) {
            z.putIfAbsent(firestore, new b_2(request.a));
        }
        return firestore;
    }

    public void f() {
        listeners.clear();
    }
}
