package app.selravio.launcher.theme.weather;

import android.preference.Preference;
import android.widget.Toast;

import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherAlarmReceiver;

class ForceSyncClickListener implements Preference.OnPreferenceClickListener {
    final WeatherSettingsActivity activity;

    ForceSyncClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the preference title as a toast and schedules a weather update. A duration of 1 is
     * Toast.LENGTH_LONG.
     */
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(activity.getApplicationContext(), preference.getTitle(), 1).show();
        WeatherAlarmReceiver.requestUpdate(activity.getApplication());

        return true;
    }
}
