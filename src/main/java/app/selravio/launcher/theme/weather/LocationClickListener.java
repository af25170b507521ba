package app.selravio.launcher.theme.weather;

import android.preference.Preference;

class LocationClickListener implements Preference.OnPreferenceClickListener {
    final WeatherSettingsActivity activity;

    LocationClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the system location settings. Returning true marks the click as handled.
     */
    public boolean onPreferenceClick(Preference preference) {
        activity.openLocationSettings();

        return true;
    }
}
