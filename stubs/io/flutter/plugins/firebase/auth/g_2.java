// Stand-in for a plugin continuation (outside code); kind 10 subscribes to the topic.
package io.flutter.plugins.firebase.auth;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;

public class g_2 implements SuccessContinuation<Set<String>, Void> {
    public final String topic;
    public final int kind;

    public g_2(String topic, int kind) {
        this.topic = topic;
        this.kind = kind;
    }

    @Override
    public Task<Void> then(Set<String> topics) {
        switch (kind) {
            case 10:
                topics.add(topic);
                return Tasks.forResult(null);
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
