/*
 * Carries the Android context and app name that component factories receive.
 */
package components;

import android.content.Context;

// The component container that factories read from.
public class TransportContext {
    public final Context context;
    public final String appName;

    public TransportContext(Context context, String appName) {
        this.context = context;
        this.appName = appName;
    }
}
