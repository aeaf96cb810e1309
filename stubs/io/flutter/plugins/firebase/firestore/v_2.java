// Stand-in for the Firestore plugin's channel reply (outside code): the answer list and where it goes.
package io.flutter.plugins.firebase.firestore;

import java.util.ArrayList;

import messaging.ResultCallback;

public class v_2 {
    public final ArrayList wrapped;
    public final ResultCallback callback;

    public v_2(ArrayList wrapped, ResultCallback callback) {
        this.wrapped = wrapped;
        this.callback = callback;
    }

    // Answers [result].
    public void success(Object result) {
        wrapped.add(result);
        callback.success(wrapped);
    }
}
