/*
 * Holds a stream and a thread-safe first-in-first-out queue of change events. post appends to the
 * tail without locking, so events can be added from any thread and are read back in posting order.
 */
package remote;

import java.util.concurrent.ConcurrentLinkedQueue;

import model.ChangeEvent;
import network.BaseStream;

public class RemoteClient {
    public static class EventQueue {
        // Events waiting for the client, oldest first.
        public final ConcurrentLinkedQueue<ChangeEvent> events = new ConcurrentLinkedQueue<>();

        public void post(ChangeEvent event) {
            events.add(event);
        }
    }

    public final EventQueue eventQueue = new EventQueue();
    public final BaseStream stream;

    public RemoteClient(BaseStream stream) {
        this.stream = stream;
    }
}
