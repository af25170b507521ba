/*
 * Gathers device facts (package, language, version code and screen size) and sends them as request
 * parameters, either as a query string or as a map with the same keys. Version code and screen
 * size are kept in static fields after the first positive value, so later calls skip the system
 * lookups.
 */
package app.selravio.launcher.theme.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Zero means not yet read; a failed lookup leaves it zero, so the next call tries again. Once
	 * set, it is returned whatever pkgName is passed.
	 */
	private static int cachedVersionCode;

	public static int getVersionCode(Context context, String pkgName) {
		if (cachedVersionCode > 0) {
			return cachedVersionCode;
		}
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			cachedVersionCode = pInfo.versionCode;
			return cachedVersionCode;
		} catch (Exception e) {
		}
		return cachedVersionCode;
	}
	
	public static Display getDefaultDisplay(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	private static int cachedWidth;

	public static int getScreenWidth(Context context) {
		if (cachedWidth > 0) {
			return cachedWidth;
		}
		Display mDisplay = getDefaultDisplay(context);
		
		// From API 17, getRealMetrics gives the full physical display size; earlier versions fall
		// back to the deprecated getWidth.
		if (Build.VERSION.SDK_INT >= 17 ) {
			DisplayMetrics dm = new DisplayMetrics();
			mDisplay.getRealMetrics (dm);
			cachedWidth = dm.widthPixels;
		} else {
			cachedWidth = mDisplay.getWidth();

		}
		return cachedWidth;
	}
	
	private static int cachedHeight;

	public static int getScreenHeight(Context context) {
		if (cachedHeight > 0) {
			return cachedHeight;
		}
		
		Display mDisplay = getDefaultDisplay(context);
		if (Build.VERSION.SDK_INT >= 17 ) {
			DisplayMetrics dm = new DisplayMetrics();
			mDisplay.getRealMetrics (dm);
			cachedHeight = dm.heightPixels;
		} else {
			cachedHeight = mDisplay.getHeight();

		}

		return cachedHeight;
	}

	public static String buildQueryString(Context context) {
		String pkgName = context.getPackageName();
		// Example of the result: ?pkg=<package>&lan=en&v=12&w=1080&h=1920, with each value
		// appended as it is.
		String params = "?pkg=" + pkgName + "&lan=" + getLanguage(context) + "&v=" + getVersionCode(context, pkgName)
				+ "&w=" + getScreenWidth(context) + "&h=" + getScreenHeight(context);
		return params;
	}

	public static Map buildParams(Context context) {
		Map params = new HashMap();
		String pkgName = context.getPackageName();

		params.put("pkg", pkgName);

		params.put("lan", getLanguage(context));
		params.put("v", String.valueOf(getVersionCode(context, pkgName)));
		params.put("w", String.valueOf(getScreenWidth(context)));
		params.put("h", String.valueOf(getScreenHeight(context)));
		return params;

	}
}
