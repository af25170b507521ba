/*
 * Lets the user pick a weather location, either by typing a city name or by choosing automatic
 * location. Each text edit is debounced through queryHandler, which calls searchCity, and the
 * results fill the adapter. A tapped row's value goes back by broadcast before the activity
 * finishes. While the adapter holds no cities it shows one placeholder row, and tapping that row
 * starts a location lookup that a separate listener saves.
 */
package app.selravio.launcher.theme.weather.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.selravio.launcher.theme.lib.GridWidgetApp;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherManager;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LocationChooseDialog extends Activity {
	/**
	 * Package-visible so the click, search and text listeners can reach it.
	 */
	CityListAdapter adapter;
	private ListView listView;
	private EditText queryInput;
	Handler queryHandler = new QueryHandler(this);
	/**
	 * Set by CityItemClickListener once a row is tapped; onPause reads it to decide whether to
	 * broadcast "canceled".
	 */
	boolean selected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full width, height fitted to content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The chosen value travels by broadcast, not through the activity result.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.dialog_weather_location_chooser);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing without a pick sends "canceled", which unregisters the preference's receiver.
		// A pause that the dialog comes back from keeps it, so a later pick is still saved.
		if (!selected && isFinishing()) {
			try {
				sendBroadcast(new Intent("canceled").setPackage(getPackageName()));
			} catch (Exception e) {
			}
		}
	}

	private void initViews() {
		adapter = new CityListAdapter(this, new ArrayList<City>());
		listView = (ListView) findViewById(R.id.city_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CityItemClickListener(this));
		queryInput = (EditText) findViewById(R.id.location_query);
		queryInput.addTextChangedListener(new LocationQueryWatcher(this));
	}

	final void searchCity(String query) {
		// The client comes from the app-wide WeatherManager; with no client the search is skipped
		// and the list keeps its rows.
		WeatherClient client = WeatherManager.getInstance(GridWidgetApp.getAppContext()).getClient();
		if (client != null) {
			client.searchCity(query, new CityListListener(this));
		}
	}

	/**
	 * Wraps the list passed in, so clear and addAll on the adapter change the same list that
	 * getCount and getCity read.
	 */
	static class CityListAdapter extends ArrayAdapter<City> {
		private Context context;
		private List<City> cities;

		public CityListAdapter(Context context, List<City> cities) {
			super(context, R.layout.list_item_weather_location_result, cities);
			this.cities = cities;
			this.context = context;
		}

		@Override
		public City getItem(int position) {
			return getCity(position);
		}

		// With no search results, a single row offers automatic location
		@Override
		public int getCount() {
			// An empty list gives 1, the automatic row; three cities give 3.
			return Math.max(1, cities.size());
		}

		public City getCity(int position) {
			return position == 0 && cities.size() == 0 ? null : cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The placeholder row gets id -1; a city row uses the hash of the city's id.
			return position == 0 && cities.size() == 0 ? -1 : cities.get(position).getId().hashCode();
		}

		/**
		 * For a city this builds "name,id", the format WeatherLocationPreference splits on its
		 * first comma. For the automatic row it starts a location lookup and returns the empty
		 * string, which the preference stores as automatic.
		 */
		public String getCityValue(int position) {
			String value = "";
			if (position == 0 && cities.size() == 0) {
				locateAutomatically(context);
			} else {
				City city = cities.get(position);
				value = city.getName() + "," + city.getId();
			}
			return value;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View view = v;
			if (view == null)
				view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_weather_location_result, parent, false);
			// Same emptiness test as getCount, so the single placeholder row shows the automatic
			// labels.
			if (position == 0 && cities.size() == 0) {
				((TextView) view.findViewById(android.R.id.text1))
						.setText(R.string.pref_weather_location_automatic);
				((TextView) view.findViewById(android.R.id.text2))
						.setText(R.string.pref_weather_location_automatic_description);
			} else {
				City city = cities.get(position);
				((TextView) view.findViewById(android.R.id.text1))
						.setText(city.getName());
				((TextView) view.findViewById(android.R.id.text2))
						.setText(city.getCountry());
			}
			return view;
		}

		private void locateAutomatically(Context context) {
			// The long toast covers the lookup; LocationCityListener cancels it when a city is
			// found.
			Toast toast = Toast.makeText(this.context,
					context.getString(R.string.locating), Toast.LENGTH_LONG);
			toast.show();
			String provider = WeatherUtils.getLocationProvider(context);
			if (provider != null) {
				WeatherClient client = WeatherManager.getInstance(context).getClient();
				if (client != null) {
					try {
						client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new LocationCityListener(this, toast, context));
					} catch (LocationProviderNotFoundException | SecurityException e) {
						showMessage(context, R.string.weather_no_location);
					}
				}
			} else {
				showMessage(context, R.string.weather_no_location);
			}
		}

		@SuppressWarnings("deprecation")
		static void showMessage(Context context, int resId) {
			Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
		}
	}
}
