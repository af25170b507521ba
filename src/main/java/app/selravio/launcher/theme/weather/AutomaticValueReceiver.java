package app.selravio.launcher.theme.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the activity's location summary from broadcasts.
 */
class AutomaticValueReceiver extends BroadcastReceiver {
    final WeatherSettingsActivity activity;

    AutomaticValueReceiver(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // Only the "set_automatic_value" action is handled. Its "value" extra becomes the location
        // summary.
        if ("set_automatic_value".equals(intent.getAction()))
            activity.updateLocationSummary(intent.getStringExtra("value"));
    }
}
