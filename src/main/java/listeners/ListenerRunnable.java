package listeners;

import java.util.UUID;

import io.flutter.plugins.firebase.firestore.f_2;
import io.flutter.plugins.firebase.firestore.h;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class ListenerRunnable implements Runnable {
    final h.h_2 app;
    final h.k_2 metadataChanges;
    final v_2 reply;

    public ListenerRunnable(h.h_2 app, h.k_2 metadataChanges, v_2 reply, int kind) {
        this.app = app;
        this.metadataChanges = metadataChanges;
        this.reply = reply;
    }

    // Kind 7: registers a snapshot listener and answers its id.
    @Override
    public void run() {
        try {
            String id = UUID.randomUUID().toString();
            f_2.a(app).listeners.put(id, metadataChanges);
            reply.success(id);
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
