package app.selravio.launcher.theme.weather;

import android.preference.ListPreference;
import android.preference.Preference;

import app.selravio.launcher.theme.weather.lib.WeatherLocationPreference;
import app.selravio.launcher.theme.weather.lib.weatherutils.AlarmScheduler;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;

/**
 * Shared by all bound preferences. Each new value is also written to WeatherUtils storage.
 */
class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    final WeatherSettingsActivity activity;

    SettingsChangeListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every ListPreference is treated as the sync frequency. Its value is stored as the
        // frequency and the update alarm is rescheduled.
        if ((preference instanceof ListPreference)) {
            String str = newValue.toString();
            ListPreference listPreference = (ListPreference) preference;
            int i = listPreference.findIndexOfValue(str);
            // findIndexOfValue returns -1 for an unknown value, which then gets the summary
            // "null".
            preference.setSummary(i >= 0 ? listPreference.getEntries()[i] : "null");
            listPreference.setValueIndex(i);

            WeatherUtils.setSyncFrequency(activity.getContentResolver(), str);
            AlarmScheduler.scheduleUpdate(activity);
        } else if ((preference instanceof WeatherLocationPreference)) {
            String str = newValue.toString();

            // The summary is built from the raw location value.
            preference.setSummary(WeatherLocationPreference.getSummary(activity.getApplicationContext(), str));

            WeatherUtils.setWeatherLocation(activity.getContentResolver(), str);
        } else {
            // Any other preference shows its new value as plain text.
            preference.setSummary(newValue.toString());
        }

        // Returning true lets the preference keep and persist the new value.
        return true;
    }
}
