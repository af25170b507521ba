/*
 * Relays the chooser dialog's broadcasts to WeatherLocationPreference: a "set_value" value is
 * stored through setValue.
 */
package app.selravio.launcher.theme.weather.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PreferenceReceiver extends BroadcastReceiver
{
  final WeatherLocationPreference preference;

  PreferenceReceiver(WeatherLocationPreference preference)
  {
    this.preference = preference;
  }

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("set_value".equals(action))
    {
      preference.setValue(intent.getStringExtra("value"));
    } else if ("canceled".equals(action)) {
    }
    // Runs for both actions, so each dialog visit unregisters the receiver that onClick
    // registered; errors from unregistering are swallowed.
    try {
    	preference.getContext().unregisterReceiver(preference.receiver);
    }catch(Exception e){}
  }
}
