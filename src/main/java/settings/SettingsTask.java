package settings;

import io.flutter.plugins.firebase.firestore.f_2;
import io.flutter.plugins.firebase.firestore.h;
import io.flutter.plugins.firebase.firestore.v_2;
import results.ErrorReporter;

public class SettingsTask implements Runnable {
    final h.f_2 options;
    final h.h_2 app;
    final v_2 reply;

    public SettingsTask(h.f_2 options, h.h_2 app, v_2 reply, int kind) {
        this.options = options;
        this.app = app;
        this.reply = reply;
    }

    // Kind 8: applies the options' values to the app's settings.
    @Override
    public void run() {
        try {
            f_2.a(app).settings.putAll(options.b);
            reply.success(null);
        } catch (Exception e) {
            ErrorReporter.report(reply, e);
        }
    }
}
