/*
 * Turns a tap on a city row into a "set_value" broadcast carrying that row's value, then closes
 * the dialog.
 */
package app.selravio.launcher.theme.weather.lib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	final LocationChooseDialog dialog;

	CityItemClickListener(LocationChooseDialog dialog) {
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String cityValue = dialog.adapter.getCityValue(position);
		dialog.sendBroadcast(new Intent("set_value").putExtra("value",
				cityValue).setPackage(dialog.getPackageName()));
		// Set before finish so the dialog's onPause skips the "canceled" broadcast.
		dialog.selected = true;
		dialog.finish();
	}
}
