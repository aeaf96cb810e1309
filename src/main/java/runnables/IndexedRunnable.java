package runnables;

import io.flutter.plugins.firebase.firestore.f_2;
import io.flutter.plugins.firebase.firestore.h;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class IndexedRunnable implements Runnable {
    final h.h_2 app;
    final v_2 reply;

    public IndexedRunnable(int kind, h.h_2 app, v_2 reply) {
        this.app = app;
        this.reply = reply;
    }

    // Kind 20: clears the app's persisted documents.
    @Override
    public void run() {
        try {
            f_2.a(app).documents.clear();
            reply.success(null);
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
