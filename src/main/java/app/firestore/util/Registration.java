/*
 * Links a listener to the registry it was added to; cancel takes it out of that registry's list.
 */
package app.firestore.util;

import events.Listener;
import events.ListenerRegistry;

public class Registration {
    public final ListenerRegistry registry;
    public final Listener listener;
    public boolean cancelled;

    public Registration(ListenerRegistry registry, Listener listener) {
        this.registry = registry;
        this.listener = listener;
    }

    public void cancel() {
        // List.remove drops only the first equal entry, and an absent listener is a no-op.
        registry.listeners.remove(listener);
    }
}
