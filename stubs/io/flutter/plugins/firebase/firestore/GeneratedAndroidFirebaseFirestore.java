// Stand-in for the Firestore plugin's channel message types (outside code).
package io.flutter.plugins.firebase.firestore;

import java.util.Map;

public class GeneratedAndroidFirebaseFirestore {
    // Names the app whose Firestore instance a call uses.
    public static final class FirestorePigeonFirebaseApp {
        public final String appName;

        public FirestorePigeonFirebaseApp(String appName) {
            this.appName = appName;
        }
    }

    // A document request: the document's path and, for a write, its data.
    public static final class DocumentReferenceRequest {
        /**
         * The library's request also carries merge options, source and timestamp behaviour, which
         * are absent here.
         */
        public final String path;
        public final Map<String, Object> data;

        public DocumentReferenceRequest(String path, Map<String, Object> data) {
            this.path = path;
            this.data = data;
        }
    }

    // Whether metadata-only changes reach a snapshot listener.
    public enum k_2 { INCLUDE, EXCLUDE }
}
