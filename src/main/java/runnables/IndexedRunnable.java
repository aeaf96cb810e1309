/*
 * Clears every stored document of the Firestore instance for app and answers null through reply;
 * if the lookup or the clear throws, an error list is sent instead.
 */
package runnables;

import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class IndexedRunnable implements Runnable {
    final FirestorePigeonFirebaseApp app;
    final v_2 reply;

    public IndexedRunnable(int kind, FirestorePigeonFirebaseApp app, v_2 reply) {
        this.app = app;
        this.reply = reply;
    }

    // Kind 20: clears the app's persisted documents.
    @Override
    public void run() {
        try {
            FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).documents.clear();
            // Success is sent only after the clear has completed, and never alongside an error
            // list.
            reply.success(null);
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
