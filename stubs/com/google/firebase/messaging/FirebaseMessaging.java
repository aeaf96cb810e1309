// Stand-in for the push-messaging client (outside code): keeps its topics.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Set<String> topics = ConcurrentHashMap.newKeySet();
    // Completes with the set of subscribed topics.
    public final Task<Set<String>> topicsSubscriberTask = Tasks.forResult(topics);

    public static FirebaseMessaging getInstance() {
        return instance;
    }
}
