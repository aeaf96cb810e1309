// Stand-in for the Firestore plugin's channel message types (outside code).
package io.flutter.plugins.firebase.firestore;

import java.util.Map;

public class h {
    // Names the app whose Firestore instance a call uses.
    public static final class h_2 {
        public final String a;

        public h_2(String appName) {
            a = appName;
        }
    }

    // A document request: the document's path and, for a write, its data.
    public static final class f_2 {
        public final String a;
        public final Map<String, Object> b;

        public f_2(String path, Map<String, Object> data) {
            a = path;
            b = data;
        }
    }

    // Whether metadata-only changes reach a snapshot listener.
    public enum k_2 { INCLUDE, EXCLUDE }
}
