/*
 * Turns the platform's battery-low and battery-okay broadcasts into an on/off signal for one
 * listener, where okay means on and low means off. One process-wide instance keeps the application
 * context. A registered flag makes repeated register or unregister calls no-ops.
 */
package app.selravio.launcher.theme.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the battery: off when it runs low, on again when it is okay.
 */
public class BatteryReceiver extends BroadcastReceiver {

    public interface StateListener {
        void onStateChanged(boolean isOn);
    }

    private static BatteryReceiver instance;
    private final Context context;
    private StateListener listener;
    private boolean registered;

    private BatteryReceiver(Context context) {
        // The application context is kept rather than the caller's, since the single instance
        // lives as long as the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryReceiver(context);
        }
        return instance;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            context.registerReceiver(this, filter);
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
        if (listener != null) {
            // Any action other than okay counts as off. With the filter set in register, that is
            // only battery-low.
            listener.onStateChanged(Intent.ACTION_BATTERY_OKAY.equals(intent.getAction()));
        }
    }
}
