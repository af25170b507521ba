/*
 * Handles the reply to an automatic location lookup started from the chooser's placeholder row. On
 * a non-empty result it takes only the first city, cancels the locating toast, broadcasts that
 * city's name as "set_automatic_value" and writes "name,id" as the weather location. An empty
 * result, a weather error or a connection error each show a short message instead.
 */
package app.selravio.launcher.theme.weather.lib;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

class LocationCityListener implements WeatherClient.CityEventListener {
	final LocationChooseDialog.CityListAdapter adapter;
	final Toast toast;
	final Context context;

	LocationCityListener(LocationChooseDialog.CityListAdapter adapter, Toast toast, Context context) {
		this.adapter = adapter;
		this.toast = toast;
		this.context = context;
	}

	public void onCityListRetrieved(List<City> cities) {
		// A null list is treated like an empty one, so get(0) below is reached only with at least
		// one city.
		if ((cities != null) && (cities.size() > 0)) {
			toast.cancel();
			Intent intent = new Intent("set_automatic_value").putExtra("value",
					cities.get(0).getName()).setPackage(context.getPackageName());
			adapter.getContext().sendBroadcast(intent);
			WeatherUtils.setWeatherLocation(context.getContentResolver(), 
					cities.get(0).getName() + ","+ cities.get(0).getId());
		} else {
			LocationChooseDialog.CityListAdapter.showMessage(context, R.string.weather_no_data);
		}
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		LocationChooseDialog.CityListAdapter.showMessage(context, R.string.weather_no_data);
	}

	@Override
	public void onConnectionError(Throwable t) {
		LocationChooseDialog.CityListAdapter.showMessage(context, R.string.weather_no_network);
	}
}
