/*
 * Receives the results of a city name search and shows them in the dialog's list; connection and
 * weather errors leave the list as it was.
 */
package app.selravio.launcher.theme.weather.lib;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

class CityListListener implements WeatherClient.CityEventListener {
	final LocationChooseDialog dialog;

	CityListListener(LocationChooseDialog dialog) {
		this.dialog = dialog;
	}

	public void onCityListRetrieved(List<City> cities) {
		// Clearing first replaces the previous results instead of appending to them.
		dialog.adapter.clear();
		dialog.adapter.addAll(cities);
		dialog.adapter.notifyDataSetChanged();
	}

	@Override
	public void onConnectionError(Throwable t) {
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
	}
	
}
