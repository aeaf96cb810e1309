/*
 * Supplies the routes that GuardedTask dispatches to an event sink.
 */
package events;

import java.util.List;

import route.Route;

public interface EventLog {
    List<Route> routes();
}
