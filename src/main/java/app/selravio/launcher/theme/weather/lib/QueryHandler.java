/*
 * Runs a debounced city search: message 0 carries the query text and is passed to the dialog's
 * searchCity.
 */
package app.selravio.launcher.theme.weather.lib;

import android.os.Handler;
import android.os.Message;

class QueryHandler extends Handler {
	final LocationChooseDialog dialog;

	QueryHandler(LocationChooseDialog dialog) {
		this.dialog = dialog;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dialog.searchCity((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
