/*
 * Holds an Owner that in turn holds a FlutterEngine, so both are reached through one field.
 */
package text;

import io.flutter.embedding.engine.FlutterEngine;

public class FontAttacher {
    public final Owner owner;

    public FontAttacher(Owner owner) {
        this.owner = owner;
    }

    public static class Owner {
        public final FlutterEngine target;

        public Owner(FlutterEngine target) {
            this.target = target;
        }
    }
}
