/*
 * Listens for system and desk clock alarm change broadcasts and forwards either one to a single
 * AlarmListener as onAlarmChanged.
 */
package app.selravio.launcher.theme.weather.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AlarmClockReceiver extends BroadcastReceiver {

	public interface AlarmListener {
		public void onAlarmChanged();
	}

	private Context context;
	private IntentFilter filter;
	private boolean enabled;
	private AlarmListener listener;

	private AlarmClockReceiver(Context c) {
		context = c;
		enabled = false;
		// The filter holds both alarm actions this receiver handles in onReceive.
		filter = new IntentFilter();
		filter.addAction("android.intent.action.ALARM_CHANGED");
		filter.addAction("com.android.deskclock.NEXT_ALARM_TIME_SET");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.intent.action.ALARM_CHANGED".equals(action)) {
			// With no listener set, the broadcast is ignored; both actions lead to the same
			// callback.
			if (listener != null) {
				listener.onAlarmChanged();
			}
		} else if ("com.android.deskclock.NEXT_ALARM_TIME_SET".equals(action)) {
			if (listener != null) {
				listener.onAlarmChanged();
			}
		}
	}
}
