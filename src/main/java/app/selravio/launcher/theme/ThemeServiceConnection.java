/*
 * Receives the bind result for MainActivity's remote theme service and stores or clears the
 * service reference.
 */
package app.selravio.launcher.theme;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.selravio.launcher.RemoteThemeService;

class ThemeServiceConnection implements ServiceConnection {
	final MainActivity activity;

	ThemeServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (MainActivity.verbose)
			Log.d("MainActivity", "onServiceDisconnected name  == " + name);
		// With `service` null, applyTheme sends the user to the store, and a later onResume tries
		// to bind again.
		activity.service = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		if (MainActivity.verbose)
			Log.d("MainActivity", "onServiceConnected name  == " + name);
		// asInterface wraps the binder in the generated interface; the activity makes its
		// applyTheme and getCurrentTheme calls through it.
		activity.service = RemoteThemeService.Stub.asInterface(binder);
	}
}
