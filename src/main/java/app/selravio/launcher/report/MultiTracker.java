/*
 * Reports where an install came from, using the "referrer" extra of the received broadcast reduced
 * to one source string.
 */
package app.selravio.launcher.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 接收来自 Google Play 的统计广播
 *
 */
public class MultiTracker extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String value = intent.getStringExtra("referrer");
		if (value != null && value.startsWith("mat_click_id")) {
			ReportTracker.getInstance(context).reportReferer("mat");
		} else if (value != null && value.startsWith("utm_source")) {
			// Skips "utm_source" and the one character after it, so "utm_source=google" gives
			// "google"; a value of 11 characters or fewer reports nothing.
			int sep = "utm_source".length() + 1;
			if (value.length() > sep) {
				String source = value.substring(sep);
				ReportTracker.getInstance(context).reportReferer(source);
			}
		} else if (TextUtils.isEmpty(value)) {
			ReportTracker.getInstance(context).reportReferer("gp");
		} else {
			ReportTracker.getInstance(context).reportReferer(value);
		}
	}
}
