/*
 * Holds a delegate that stays the EMPTY sentinel until a value is set, plus the handler to notify.
 */
package components;

import inject.Deferred;

public class DeferredProvider {
    // Marks a provider not yet given its value.
    public static final Object EMPTY = new Object();

    public Object delegate = EMPTY;
    public Deferred.Handler handler;

    public DeferredProvider(Deferred.Handler handler) {
        this.handler = handler;
    }
}
