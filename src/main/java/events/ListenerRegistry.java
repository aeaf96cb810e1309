/*
 * Holds registered listeners in a plain list, so duplicates are kept.
 */
package events;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    public final List<Listener> listeners = new ArrayList<>();
}
