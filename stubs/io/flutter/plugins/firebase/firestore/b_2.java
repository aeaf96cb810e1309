// Stand-in for the Firestore plugin's record of one live instance (outside code).
package io.flutter.plugins.firebase.firestore;

public class b_2 {
    public final String appName;

    public b_2(String appName) {
        this.appName = appName;
    }
}
