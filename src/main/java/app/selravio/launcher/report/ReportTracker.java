/*
 * Passes app events to f through a single shared instance, each tagged with a name and usually the
 * package name. Session start and stop take their own context, while every other report uses the
 * one kept from the first getInstance call.
 */
package app.selravio.launcher.report;

import android.content.Context;
import android.util.Log;

import com.a.a.f;

public class ReportTracker {
	private static ReportTracker instance;
	private Context context;
	private long lastUpdateTime = 0l;

	private ReportTracker(Context context) {
		this.context = context;
		f.a(true);
	}

	public static synchronized ReportTracker getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is kept; contexts given to later calls are ignored.
			instance = new ReportTracker(context);
		}
		return instance;
	}

	public void startSession(Context context) {
		f.b(context);
	}

	public void stopSession(Context context) {
		f.a(context);
	}

	public void reportActive() {
		long now = System.currentTimeMillis();
		// Throttled to once per 6 * 3600 * 1000 = 21,600,000 ms. lastUpdateTime starts at 0 and
		// lives only in memory, so the first call in each process always reports, and Math.abs
		// also lets a clock moved back more than six hours through.
		if (Math.abs(now - lastUpdateTime) > 6 * 3600 * 1000l) {
			lastUpdateTime = now;
			f.a("update_service");
			f.a(context, "active", context.getPackageName());
			f.b("update_service");
		}
	}

	public void reportOpen() {
		f.a(context, "open", context.getPackageName());
	}

	public void reportApply() {
		f.a(context, "apply", context.getPackageName());
	}

	public void reportInstall() {
		f.a(context, "install", context.getPackageName());
	}

	public void reportInstalledHomes(String json) {
		f.a(context, "act_installed_homes", json);
		Log.i("reporter", "act_installed_homes");
	}

	public void reportEvent(String event) {
		f.a(context, event);
	}

	public void reportError(Throwable e) {
		f.a(context, e);
	}

	public void reportReferer(String referer) {
		f.a(context, "referer", referer);
	}

	public void reportTapNext(String category) {
		f.a(context, "tap_next", category);
	}

	public void reportTapThemes() {
		f.a(context, "tap_themes", context.getPackageName());
	}

	public void reportTapIcons() {
		f.a(context, "tap_icons", context.getPackageName());
	}

	public void reportTapIconsImage() {
		f.a(context, "tap_icons_image", context.getPackageName());
	}

	public void reportTapThemesImage() {
		f.a(context, "tap_themes_image", context.getPackageName());
	}

	public void reportTapNotificationInstall() {
		f.a(context, "tap_notification_install", context.getPackageName());
	}

	public void reportTapNotificationTheme() {
		f.a(context, "tap_notification_theme", context.getPackageName());
	}

	public void reportTapNotificationIcon() {
		f.a(context, "tap_notification_icon", context.getPackageName());
	}

}
