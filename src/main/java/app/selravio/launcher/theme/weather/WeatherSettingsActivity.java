package app.selravio.launcher.theme.weather;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.Button;

import app.selravio.launcher.theme.weather.lib.R;
import app.selravio.launcher.theme.weather.lib.WeatherLocationPreference;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;

/**
 * Weather settings screen. It also serves as the configure activity for an app widget.
 */
public class WeatherSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  private Preference.OnPreferenceChangeListener changeListener = null;
  /**
   * Stays "F" until setupPreferences reads the stored unit.
   */
  String tempUnit = "F";

  private BroadcastReceiver automaticValueReceiver = new AutomaticValueReceiver(this);

  @Override
  protected void onCreate(final Bundle bundle) {
    super.onCreate(bundle);

    final Intent intent = getIntent();

    if (intent != null) {
      if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction())) {
        // Starts with a cancelled result that carries the widget id, so backing out reports the
        // configuration as cancelled. DoneClickListener replaces this with RESULT_OK.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
      }
    }

    // getActionBar returns null for themes without an action bar. In that case no Done button is
    // added.
    final ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      setupActionBar(actionBar);
    }

    setupPreferences();
    registerReceiver(automaticValueReceiver, new IntentFilter("set_automatic_value"));
  }

  void updateLocationSummary(final String value) {
    final Preference locationPreference = findPreference(getString(R.string.pref_key_weather_location));

    locationPreference.setSummary(value);
  }

  private void setupActionBar(final ActionBar actionBar) {
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);

    @SuppressLint("InflateParams") final Button doneButton = (Button) getLayoutInflater().inflate(R.layout.include_ab_done, null);
    doneButton.setOnClickListener(new DoneClickListener(this));
    actionBar.setCustomView(doneButton);
  }

  /**
   * Set up the preferences per category
   */
  private void setupPreferences() {
    final PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
    setPreferenceScreen(rootScreen);

    final PreferenceCategory dataSyncCategory = new PreferenceCategory(this);
    dataSyncCategory.setTitle(R.string.pref_header_data_sync);
    // Must run after setPreferenceScreen so the inflated items attach to rootScreen and
    // findPreference below can find them.
    addPreferencesFromResource(R.xml.pref_data_sync);

    final Preference locationSetPreference = findPreference(getString(R.string.pref_key_location_set));
    // The location-set entry is hidden by default. It is added back below only when location
    // services are off.
    rootScreen.removePreference(locationSetPreference);

    final ListPreference syncFrequencyPreference = (ListPreference) findPreference(getString(R.string.pref_key_sync_frequency));
    final Preference weatherLocationPreference = findPreference(getString(R.string.pref_key_weather_location));
    final Preference tempUnitPreference = findPreference(getString(R.string.pref_key_temp_unit));
    setupSyncPreference(findPreference(getString(R.string.pref_key_sync_force)));

    // -- add change listeners
    bindChangeListener(syncFrequencyPreference);
    bindChangeListener(weatherLocationPreference);

    // get current temp unit
    tempUnit = WeatherUtils.getTempUnit(this.getContentResolver());

    // -- update preferences
    final int syncFrequencyIndex = syncFrequencyPreference.findIndexOfValue(WeatherUtils.getSyncFrequency(this.getContentResolver()));
    // The frequency is read from WeatherUtils storage, not from shared preferences. It must match
    // one of the list's values, because the index is used directly.
    syncFrequencyPreference.setSummary(syncFrequencyPreference.getEntries()[syncFrequencyIndex]);
    syncFrequencyPreference.setValueIndex(syncFrequencyIndex);

    weatherLocationPreference.setSummary(WeatherLocationPreference.getSummary(getApplicationContext(), WeatherUtils.getWeatherLocation(this.getContentResolver())).toString());
    setupTempUnitPreference(tempUnitPreference);

    // Offers a shortcut to the system location settings only while location is off. It uses the
    // same shared change listener.
    if (!WeatherUtils.isLocationEnabled(this)) {
      rootScreen.addPreference(locationSetPreference);
      setupLocationPreference(locationSetPreference);
      bindChangeListener(locationSetPreference);
    }


    // Any unit other than "C", including null, shows the Fahrenheit icon.
    if (tempUnit != null && "C".equals(tempUnit)) {
      tempUnitPreference.setIcon(R.drawable.temp_unit_c);
    } else {
      tempUnitPreference.setIcon(R.drawable.temp_unit_f);
    }
  }


  private void setupTempUnitPreference(final Preference tempUnitPreference) {
    tempUnitPreference.setOnPreferenceClickListener(new TempUnitClickListener(this));
  }

  private void setupLocationPreference(final Preference locationPreference) {
    locationPreference.setOnPreferenceClickListener(new LocationClickListener(this));
  }

  final void openLocationSettings() {
    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }

  /**
   * Setup the sync data preference
   *
   * @param syncPreference Preference to setup
   */
  private void setupSyncPreference(final Preference syncPreference) {
    syncPreference.setOnPreferenceClickListener(new ForceSyncClickListener(this));
  }

  /**
   * Helper method to bind a preference change listener to a single preference
   *
   * @param preference is the preference to bind
   */
  public void bindChangeListener(final Preference preference) {
    // All bound preferences share one listener, created on first use.
    if (changeListener == null) {
      createChangeListener();
    }

    preference.setOnPreferenceChangeListener(changeListener);
  }


  /**
   * Helper method to create our change listener to bind to preferences
   */
  private void createChangeListener() {
    if (changeListener == null) {
      changeListener = new SettingsChangeListener(this);
    }
  }


  @Override
  public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
    // ignore
  }


  @Override
  protected void onPause() {
    super.onPause();
  }


  @Override
  protected void onResume() {
    super.onResume();
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
      // That exception is swallowed here.
      unregisterReceiver(automaticValueReceiver);
    } catch (Exception ignore) {
    }
  }


}
