/*
 * Wraps an EventSource so it can be delivered as a single result value.
 */
package surface;

import events.EventSource;

public class SourceResult {
    public final EventSource source;

    public SourceResult(EventSource source) {
        this.source = source;
    }
}
