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
		// Debounce: while a search is pending, later edits queue nothing. The queued query runs
		// 500 ms after the first edit.
		if (!dialog.queryHandler.hasMessages(0)) {
			if (TextUtils.isEmpty(s))
				dialog.adapter.clear();
			dialog.queryHandler.sendMessageDelayed(dialog.queryHandler
					.obtainMessage(0, s.toString()), 500L);
		}
	}
}
