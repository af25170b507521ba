/*
 * Draws the weather widget from the weather the manager holds and fetches new weather through the
 * weather client. onUpdate redraws from what is held and asks the update service for fresh
 * weather. updateWeatherWidgets chooses between redrawing and fetching, sets the imperial unit
 * system, and finds the city either from the stored location or by a location search. Each outcome
 * reaching the weather listener ends in a redraw.
 */
package app.selravio.launcher.theme.weather.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.selravio.launcher.theme.againstthegravity.weather.R;
import app.selravio.launcher.theme.weather.lib.WeatherLocationPreference;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherIconMapper;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherManager;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherStringMapper;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;
import app.selravio.launcher.theme.weather.service.UpdateService;
import app.selravio.launcher.theme.weather.service.WidgetUpdateHelper;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.List;

/**
 * The weather widget: city, condition icon and text, and the temperature in the chosen unit.
 */
public class WidgetProvider02 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		updateWidgets(context);
		// Redrawing first shows held weather at once, before the service request runs.
		UpdateService.requestWeatherUpdate(context);
	}

	@Override
	public void onEnabled(Context context) {
		// Enabling and disabling go to the same helper the count widget uses.
		WidgetUpdateHelper.onWidgetEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		WidgetUpdateHelper.onWidgetDisabled(context);
	}

	/**
	 * Draws the last weather fetched, or the not-available icon before the first fetch.
	 */
	public static void updateWidgets(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_weather);
		CurrentWeather weather = WeatherManager.getInstance(context).getCurrentWeather();
		// Without weather, the views are pushed with nothing set, so the layout's own contents
		// show.
		if (weather != null) {
			int id = weather.weather.currentCondition.getWeatherId();
			String icon = weather.weather.currentCondition.getIcon();
			String unit = WeatherUtils.getTempUnit(context.getContentResolver());
			views.setTextViewText(R.id.widget_weather_city, weather.weather.location.getCity());
			views.setImageViewResource(R.id.widget_weather_icon, WeatherIconMapper.getWeatherIcon(icon, id));
			views.setTextViewText(R.id.widget_weather_text, context.getString(WeatherStringMapper.getWeatherString(icon, id)));
			// The rounded reading is passed with a flag that is true for Celsius. For example,
			// 71.6 rounds to 72, and with unit C the formatter gets true and the text ends in °C.
			views.setTextViewText(R.id.widget_weather_temp, WeatherUtils.formatTemperature(
					Math.round(weather.weather.temperature.getTemp()), "C".equals(unit)) + "\u00b0" + unit);
		}
		AppWidgetManager.getInstance(context).updateAppWidget(
				new ComponentName(context, WidgetProvider02.class), views);
	}

	/**
	 * Fetches the current weather of the chosen city, or of the located one when the location is
	 * automatic, in Fahrenheit (formatTemperature converts), then redraws. Without force, a weather
	 * already fetched is only redrawn.
	 */
	public static void updateWeatherWidgets(final Context context, boolean force) {
		final WeatherManager manager = WeatherManager.getInstance(context);
		final WeatherClient client = manager.getClient();
		// A null client cannot fetch, so this case only redraws and sends no request.
		if (client == null || (!force && manager.getCurrentWeather() != null)) {
			updateWidgets(context);
			return;
		}
		// The config is changed on the shared manager before the client gets it, so this request
		// uses imperial units.
		manager.getConfig().unitSystem = WeatherConfig.UNIT_SYSTEM.I;
		client.updateWeatherConfig(manager.getConfig());
		final WeatherClient.WeatherEventListener weatherListener = new WeatherClient.WeatherEventListener() {
			@Override
			public void onWeatherRetrieved(CurrentWeather weather) {
				// The weather is stored before redrawing because updateWidgets reads the manager,
				// not this argument.
				manager.setCurrentWeather(weather);
				updateWidgets(context);
			}

			@Override
			public void onWeatherError(WeatherLibException e) {
				updateWidgets(context);
			}

			@Override
			public void onConnectionError(Throwable t) {
				updateWidgets(context);
			}
		};
		String cityId = WeatherLocationPreference.getCityId(
				WeatherUtils.getWeatherLocation(context.getContentResolver()));
		try {
			// A stored city id takes priority. The location search runs only without one, and with
			// no location provider neither request is made.
			if (!TextUtils.isEmpty(cityId)) {
				client.getCurrentCondition(new WeatherRequest(cityId), weatherListener);
			} else if (WeatherUtils.getLocationProvider(context) != null) {
				client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new WeatherClient.CityEventListener() {
					@Override
					public void onCityListRetrieved(List<City> cities) {
						if (cities != null && cities.size() > 0) {
							// The first city found is used. An empty list or a search error sends
							// no weather request and causes no redraw.
							client.getCurrentCondition(new WeatherRequest(cities.get(0).getId()), weatherListener);
						}
					}

					@Override
					public void onWeatherError(WeatherLibException e) {
					}

					@Override
					public void onConnectionError(Throwable t) {
					}
				});
			}
		} catch (Exception e) {
			// A request that throws straight away still redraws from the held weather.
			updateWidgets(context);
		}
	}
}
