/*
 * Wraps a caller-supplied map of registrations whose key type is left open.
 */
package app.firestore.util;

import java.util.AbstractMap;

public class RegistrationTable {
    public final AbstractMap<?, Registration> registrations;

    public RegistrationTable(AbstractMap<?, Registration> registrations) {
        this.registrations = registrations;
    }
}
