/*
 * Watches connectivity broadcasts and calls one callback whenever a broadcast arrives while an
 * active network is connected. Losing the network calls nothing. A single process-wide instance
 * keeps the application context, and a registered flag makes register and unregister safe to
 * repeat.
 */
package app.selravio.launcher.theme.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows connectivity changes and calls back when the network comes up.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ReceiverCallback {
        void onUpdate();
    }

    private static ConnectivityReceiver instance;
    private final Context context;
    private ReceiverCallback callback;
    private boolean registered;

    private ConnectivityReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectivityReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityReceiver(context);
        }
        return instance;
    }

    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Asks the system for the current active network instead of reading the broadcast's
        // extras. getActiveNetworkInfo returns null when no network is active.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected() && callback != null) {
            // This fires on every broadcast that arrives while connected, so the callback may run
            // several times in a row.
            callback.onUpdate();
        }
    }
}
