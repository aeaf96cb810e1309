// Stand-in for the Firestore plugin's channel reply (outside code): the answer list and where it goes.
package io.flutter.plugins.firebase.firestore;

import java.util.ArrayList;

import messaging.ResultCallback;

public class v_2 {
    public final ArrayList a;
    public final ResultCallback b;

    public v_2(ArrayList answer, ResultCallback callback) {
        a = answer;
        b = callback;
    }

    // Answers [result].
    public void success(Object result) {
        a.add(result);
        b.success(a);
    }
}
