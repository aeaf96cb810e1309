/*
 * Copies the options' data into the settings map of the Firestore instance for app and answers
 * null through reply; if any step throws, an error list is sent instead.
 */
package settings;

import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class SettingsTask implements Runnable {
    final DocumentReferenceRequest options;
    final FirestorePigeonFirebaseApp app;
    final v_2 reply;

    public SettingsTask(DocumentReferenceRequest options, FirestorePigeonFirebaseApp app, v_2 reply, int kind) {
        this.options = options;
        this.app = app;
        this.reply = reply;
    }

    // Kind 8: applies the options' values to the app's settings.
    @Override
    public void run() {
        try {
            // putAll overwrites keys that are already set and keeps the rest; null options data
            // makes putAll throw NullPointerException, which is caught and reported. Example:
            // settings {a:1, b:2} with data {b:3} become {a:1, b:3}.
            FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).settings.putAll(options.data);
            reply.success(null);
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
