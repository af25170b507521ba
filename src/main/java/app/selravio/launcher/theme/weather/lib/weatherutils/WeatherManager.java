/*
 * Holds one process-wide WeatherClient, built for the OpenWeatherMap provider, together with the
 * last current weather and forecast that callers store and read back. getInstance creates the
 * object on the first call, using the first context it receives. Later calls return that same
 * instance whatever context they pass. The cached weather and forecast fields start null and
 * change only through their setters.
 */
package app.selravio.launcher.theme.weather.lib.weatherutils;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.volley.WeatherClientDefault;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

public class WeatherManager {

	private WeatherClient client;

	private WeatherConfig config;

	private CurrentWeather currentWeather;

	private WeatherForecast forecast;

	private static WeatherManager instance;

	/**
	 * synchronized, so two threads making the first call at the same time cannot build two
	 * instances and two clients.
	 */
	public static synchronized WeatherManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherManager(context);
		}
		return instance;
	}

	private WeatherManager(Context context) {
		if (config == null) {
			config = new WeatherConfig();
		}
		config.ApiKey = "YOUR_OPENWEATHERMAP_API_KEY";
		WeatherClient.ClientBuilder builder = new WeatherClient.ClientBuilder();
		try {
			// If the builder throws WeatherProviderInstantiationException, the exception is
			// swallowed and client stays null. Callers of getClient must then handle a null
			// result.
			client = builder.attach(context)
					.provider(new OpenweathermapProviderType())
					.httpClient(WeatherClientDefault.class).config(config)
					.build();
		} catch (WeatherProviderInstantiationException e) {
		}
	}

	public WeatherClient getClient() {
		return client;
	}

	/**
	 * Returns the same WeatherConfig object that was handed to the client builder. It is created
	 * here only if the field is null.
	 */
	public WeatherConfig getConfig() {
		if (config == null) {
			config = new WeatherConfig();
		}
		return config;
	}

	public CurrentWeather getCurrentWeather() {
		return currentWeather;
	}

	public void setCurrentWeather(CurrentWeather currentWeather) {
		this.currentWeather = currentWeather;
	}

	public WeatherForecast getForecast() {
		return forecast;
	}

	public void setForecast(WeatherForecast forecast) {
		this.forecast = forecast;
	}

}
