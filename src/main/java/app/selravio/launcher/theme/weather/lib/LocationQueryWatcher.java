package app.selravio.launcher.theme.weather.lib;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LocationQueryWatcher implements TextWatcher {
	final LocationChooseDialog dialog;

	LocationQueryWatcher(LocationChooseDialog dialog) {
		this.dialog = dialog;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Debounce: each edit replaces the pending search, so the query runs with the latest text
		// 500 ms after the last edit.
		dialog.queryHandler.removeMessages(0);
		if (TextUtils.isEmpty(s))
			dialog.adapter.clear();
		dialog.queryHandler.sendMessageDelayed(dialog.queryHandler
				.obtainMessage(0, s.toString()), 500L);
	}
}
