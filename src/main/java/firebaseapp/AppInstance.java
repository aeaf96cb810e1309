/*
 * Looks up named apps in CoreRegistry's shared cache. getInstance throws IllegalStateException for
 * an unknown name.
 */
package firebaseapp;

import checks.StateChecks;
import firebasecore.CoreRegistry;

public class AppInstance {
    public final String name;

    public AppInstance(String name) {
        this.name = name;
    }

    public static AppInstance getInstance(String name) {
        AppInstance app = CoreRegistry.cache.get(name);
        StateChecks.checkState("No app named " + name, app != null);
        return app;
    }

    public void delete() {
        // remove(name, this) fails when another instance holds the name or the entry is already
        // gone, so a second delete throws.
        StateChecks.checkState("App " + name + " was already deleted", CoreRegistry.cache.remove(name, this));
    }
}
