/*
 * Turns the update alarm from AlarmScheduler into a startService call with an action intent
 * limited to this app's package.
 */
package app.selravio.launcher.theme.weather.lib.weatherutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeatherAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Other actions are ignored; this string must equal the action AlarmScheduler sets.
		if ("com.gridapp.gridwidget.action.ACTION_UPDATE_WEATHER_WIDGET".equals(action)) {
			requestUpdate(context);
		}
	}

	public static void requestUpdate(Context context) {
		if (context != null) {
			Intent i = new Intent("app.selravio.hilauncher.widget.ACTION_UPDATE_WEATHER_WIDGET");
			// Setting the package makes the implicit service intent resolve only inside this app.
			i.setPackage(context.getPackageName());
			context.startService(i);
		}
	}
}
