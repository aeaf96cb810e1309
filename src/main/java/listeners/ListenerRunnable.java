/*
 * Registers an entry under a fresh random id in the app's Firestore listeners map and answers that
 * id through reply. Any exception goes to ErrorReporter instead, and no id is sent.
 */
package listeners;

import java.util.UUID;

import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class ListenerRunnable implements Runnable {
    final FirestorePigeonFirebaseApp app;
    final GeneratedAndroidFirebaseFirestore.k_2 metadataChanges;
    final v_2 reply;

    /**
     * The kind argument is not stored.
     */
    public ListenerRunnable(FirestorePigeonFirebaseApp app, GeneratedAndroidFirebaseFirestore.k_2 metadataChanges, v_2 reply, int kind) {
        this.app = app;
        this.metadataChanges = metadataChanges;
        this.reply = reply;
    }

    // Kind 7: registers a snapshot listener and answers its id.
    @Override
    public void run() {
        try {
            // A random UUID makes a clash with an existing key practically impossible, so put does
            // not overwrite another entry.
            String id = UUID.randomUUID().toString();
            // The map stores the metadataChanges value under the id.
            FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).listeners.put(id, metadataChanges);
            reply.success(id);
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
