/*
 * Helpers for location checks, temperature formatting and three weather settings stored in
 * Settings.System: the sync interval, the location and the temperature unit. Each getter replaces
 * a null or empty stored value with a fallback, so no getter returns null. Each setter writes its
 * string as given, without checking it.
 */
package app.selravio.launcher.theme.weather.lib.weatherutils;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

public class WeatherUtils {
	/**
	 * Returns true when either the GPS provider or the network provider is on. It returns false
	 * for a null context or when no LocationManager is available.
	 */
	public static boolean isLocationEnabled(Context context) {
		if (context == null) {
			return false;
		}

		boolean gpsProviderEnabled = false;
		boolean networkProviderEnabled = false;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {
			gpsProviderEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkProviderEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}

		if (gpsProviderEnabled || networkProviderEnabled) {
			return true;
		}

		return false;
	}

	public static String getLocationProvider(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is preferred over GPS, and null is returned when neither is on.
		// Unlike isLocationEnabled, this needs a non-null context that supplies a LocationManager.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		} else if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		return null;
	}

	public static String formatTemperature(int temperatureF,
			boolean convertToCelsius) {
		if (convertToCelsius) {
			// Rounds to the nearest degree for both signs. For example, 71F gives 21.67, which
			// becomes 22, and 20F gives -6.67, which becomes -7.
			return "" + Math.round((temperatureF - 32) / 1.8f);
		} else
			return "" + temperatureF;

	}

	public static String getSyncFrequency(ContentResolver resolver) {
		// The value is in seconds, and AlarmScheduler parses it with Integer.decode; unset or
		// empty gives 3600.
		String value = Settings.System.getString(resolver, "sync_frequency");
		if (TextUtils.isEmpty(value)) {
			value = "3600";
		}
		return value;
	}

	public static void setSyncFrequency(ContentResolver resolver, String value) {
		// The value is not validated. AlarmScheduler treats "-1" as off, and any text that
		// Integer.decode cannot parse makes scheduleUpdate throw.
		Settings.System.putString(resolver, "sync_frequency", value);
	}

	public static String getWeatherLocation(ContentResolver resolver) {
		String value = Settings.System.getString(resolver, "weather_location");
		if (TextUtils.isEmpty(value)) {
			// A null value becomes the empty string, so callers never get null.
			value = "";
		}
		return value;
	}
	
	public static void setWeatherLocation(ContentResolver resolver, String value) {
		Settings.System.putString(resolver, "weather_location", value);
	}
	
	public static String getTempUnit(ContentResolver resolver) {
		String value = Settings.System.getString(resolver, "temp_unit");
		if (TextUtils.isEmpty(value)) {
			// An unset unit defaults to "F".
			value = "F";
		}
		return value;
	}	
	
	public static void setTempUnit(ContentResolver resolver, String value) {
		Settings.System.putString(resolver, "temp_unit", value);
	}	
}
