// Stand-in for a typed reply of the Firestore plugin's channel (outside code): answers [result] or the error list.
package io.flutter.plugins.firebase.firestore;

import java.util.ArrayList;

import messaging.ResultCallback;

public class m_2 extends v_2 {
    public m_2(ArrayList answer, ResultCallback callback) {
        super(answer, callback);
    }
}
