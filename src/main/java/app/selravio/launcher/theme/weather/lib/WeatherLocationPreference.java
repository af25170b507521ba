/*
 * Stores the weather location as one string: "name,id" for a chosen city, or empty for automatic.
 * A click registers PreferenceReceiver and opens LocationChooseDialog, whose broadcast later
 * reaches setValue. The static helpers split the stored string for display and lookup.
 */
package app.selravio.launcher.theme.weather.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class WeatherLocationPreference extends Preference {
	BroadcastReceiver receiver = new PreferenceReceiver(this);

	public WeatherLocationPreference(Context context) {
		super(context);
	}

	public WeatherLocationPreference(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherLocationPreference(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Null becomes the empty string; if a change listener rejects the value, nothing is persisted.
	 */
	public void setValue(String value) {
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		if (callChangeListener(value)) {
			persistString(value);
			notifyChanged();
		}
	}

	public static CharSequence getSummary(Context context, String value) {
		String result;
		if ((TextUtils.isEmpty(value)) || (value.indexOf(',') < 0)) {
			result = context.getString(R.string.pref_weather_location_automatic);
		} else {
			// "Oslo,42" gives "Oslo"; a value with no comma shows the automatic label.
			result = value.split(",", 2)[0];
		}
		return result;
	}

	public static String getCityId(String value) {
		String result = "";
		if ((!TextUtils.isEmpty(value)) && (value.indexOf(',') >= 0)) {
			// The limit of 2 keeps later commas in the id: "A,B,C" gives "B,C"; no comma gives "".
			result = value.split(",", 2)[1];
		}
		return result;
	}

	@Override
	protected void onClick() {
		super.onClick();
		IntentFilter filter = new IntentFilter("set_value");
		filter.addAction("canceled");
		// Registered before the dialog starts so its reply is not missed.
		getContext().registerReceiver(receiver, filter);
		Context context = getContext();
		Intent intent = new Intent(context, LocationChooseDialog.class);
		context.startActivity(intent);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray array, int index) {
		return array.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		setValue(restoreValue ? getPersistedString("") : (String) defaultValue);
	}
}
