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
     * Shows the preference title as a long toast and schedules a weather update.
     */
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(activity.getApplicationContext(), preference.getTitle(), Toast.LENGTH_LONG).show();
        WeatherAlarmReceiver.requestUpdate(activity.getApplication());

        return true;
    }
}
