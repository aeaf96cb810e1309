// Stand-in for the Firestore plugin's record of one live instance (outside code).
package io.flutter.plugins.firebase.firestore;

public class FlutterFirebaseFirestoreExtension {
    public final String appName;

    public FlutterFirebaseFirestoreExtension(String appName) {
        this.appName = appName;
    }
}
