/*
 * Shares one static counter across the process, starting at 0. Widget enable and disable events
 * adjust it, and the last disable stops the update service.
 */
package app.selravio.launcher.theme.weather.service;

import android.content.Context;
import android.util.Log;

/***
 * Counts enabled widgets and stops the update service when none are left.
 */
public class WidgetUpdateHelper {
    private static int enabledCount = 0;

    public static void onWidgetEnabled(Context context) {
        enabledCount++;
        Log.i("WidgetUpdateServiceHelper", "onWidgetEnabled count: " + enabledCount);
    }

    public static void onWidgetDisabled(Context context) {
        enabledCount--;
        Log.i("WidgetUpdateServiceHelper", "onWidgetDisabled count: " + enabledCount);
        // Clamping handles a disable that has no matching enable. For example, 0 becomes -1, is
        // reset to 0, and the service is still stopped.
        if (enabledCount <= 0) {
            enabledCount = 0;
            UpdateService.stopUpdates(context);
        }
    }
}
