/*
 * Runs one document operation against the Firestore instance that getFirestoreFromPigeon returns
 * for app, and answers through reply. Kind 7 can write a single document before reading it back.
 * Every other kind reads the listed fields from all stored documents. Any exception is caught and
 * sent as an error list by ErrorReporter, including a failed instance lookup or a failed cast of
 * arg.
 */
package operations;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class OperationRunnable implements Runnable {
    final FirestorePigeonFirebaseApp app;
    final Object arg;
    final v_2 reply;
    final int kind;

    public OperationRunnable(FirestorePigeonFirebaseApp app, Object arg, v_2 reply, int kind) {
        this.app = app;
        this.arg = arg;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            FirebaseFirestore fs = FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app);
            switch (kind) {
                case 7: {
                    // Writes the document when data comes with the request, then answers its data (null if absent).
                    DocumentReferenceRequest doc = (DocumentReferenceRequest) arg;
                    // The request's data is copied, so later changes to the request's map do not
                    // change the stored document; null data means the document is only read.
                    if (doc.data != null) fs.documents.put(doc.path, new HashMap<>(doc.data));
                    // An absent path answers null; a path just written answers the copy stored
                    // above.
                    reply.success(fs.documents.get(doc.path));
                    break;
                }
                default: {
                    // Reads the listed fields of every document: path -> those fields it has.
                    Map<String, Map<String, Object>> out = new TreeMap<>();
                    for (Map.Entry<String, Map<String, Object>> e : fs.documents.entrySet()) {
                        Map<String, Object> picked = new HashMap<>();
                        // Here arg must be a List of field names. containsKey keeps a field stored
                        // with a null value but leaves out a missing field, and a document that
                        // has none of the fields still appears with an empty map. Example:
                        // documents a/1 = {x:1, y:2} and b/1 = {y:3} with arg [x] answer {a/1:
                        // {x:1}, b/1: {}}.
                        for (Object f : (List<?>) arg) {
                            if (e.getValue().containsKey((String) f)) picked.put((String) f, e.getValue().get(f));
                        }
                        out.put(e.getKey(), picked);
                    }
                    reply.success(out);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
