/*
 * Holds the ConnectivityManager and a cleanup action that stays null until set, and defines the
 * network callback type registered with that manager.
 */
package network;

import android.net.ConnectivityManager;

public class NetworkMonitor {
    public static class Callback extends ConnectivityManager.NetworkCallback {
    }

    public final ConnectivityManager connectivityManager;
    public Runnable cleanup;

    public NetworkMonitor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }
}
