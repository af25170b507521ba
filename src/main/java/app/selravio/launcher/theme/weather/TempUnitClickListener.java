package app.selravio.launcher.theme.weather;

import android.preference.Preference;

import app.selravio.launcher.theme.weather.lib.R;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;

class TempUnitClickListener implements Preference.OnPreferenceClickListener {
    final WeatherSettingsActivity activity;

    TempUnitClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles between "C" and "F". Any value other than "C" switches to "C". The icon, the field
     * and the stored setting change together, so the screen always matches what is saved.
     */
    public boolean onPreferenceClick(Preference preference) {
        if ("C".equals(activity.tempUnit)) {
            preference.setIcon(R.drawable.temp_unit_f);
            activity.tempUnit = "F";
        }else {
            preference.setIcon(R.drawable.temp_unit_c);
            activity.tempUnit = "C";
        }
        WeatherUtils.setTempUnit(activity.getContentResolver(), activity.tempUnit);
        return true;
    }
}
