/*
 * Holds the one static registry of apps, which AppInstance reads from and removes from.
 */
package firebasecore;

import java.util.HashMap;

import firebaseapp.AppInstance;

public final class CoreRegistry {
    // Live apps by name.
    public static final HashMap<String, AppInstance> cache = new HashMap<>();
}
