/*
 * Runs a Firestore plugin call chosen by kind and answers through reply. It sends success with
 * null when the call finishes, or hands the exception to ErrorReporter.
 */
package fetch;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class FetchTask implements Runnable {
    final int kind;
    final Object arg;
    final v_2 reply;

    public FetchTask(int kind, Object arg, v_2 reply) {
        this.kind = kind;
        this.arg = arg;
        this.reply = reply;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 19:
                    // Waits for the app's pending writes.
                    Tasks.await(FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon((FirestorePigeonFirebaseApp) arg).waitForPendingWrites());
                    break;
                default:
                    // Any kind other than 19 treats arg as a Boolean and sets the logging flag. A
                    // non-Boolean arg throws ClassCastException, which the catch below reports.
                    FirebaseFirestore.loggingEnabled = (Boolean) arg;
            }
            reply.success(null);
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
