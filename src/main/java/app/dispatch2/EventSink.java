/*
 * Callback interface for sending a Route event, either flagged or by coding type.
 */
package app.dispatch2;

import route.Route;

public interface EventSink {
    void dispatchFlagged(Route evt, int flag, boolean force);

    void dispatch(Route evt, int codingType);
}
