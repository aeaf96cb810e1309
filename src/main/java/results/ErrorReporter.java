/*
 * Turns exceptions into something a caller can use. failure logs an error and returns the same
 * throwable. report sends a three-element error list through reply's callback.
 */
package results;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugins.firebase.firestore.v_2;
import webview.PigeonException;

public final class ErrorReporter {
    public static Throwable failure(Throwable error) {
        Log.e("ErrorReporter", error.getMessage(), error);
        return error;
    }

    // Sends the error reply [code, message, details].
    public static void report(v_2 reply, Exception e) {
        // A PigeonException keeps its own code and details. Any other exception uses its simple
        // class name as the code, its toString as the message and null details. Example: new
        // IllegalStateException("x") gives [IllegalStateException,
        // java.lang.IllegalStateException: x, null].
        ArrayList<Object> error = e instanceof PigeonException
                ? new ArrayList<>(Arrays.asList(((PigeonException) e).code, e.getMessage(), ((PigeonException) e).details))
                : new ArrayList<>(Arrays.asList(e.getClass().getSimpleName(), e.toString(), null));
        reply.callback.success(error);
    }
}
