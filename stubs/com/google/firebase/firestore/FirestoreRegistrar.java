// Stand-in for the Firestore client's component registrar (outside code): the instance for the container's app.
package com.google.firebase.firestore;

import components.TransportContext;

public class FirestoreRegistrar {
    public static FirebaseFirestore a(TransportContext c) {
        return FirebaseFirestore.getInstance(c.appName);
    }
}
