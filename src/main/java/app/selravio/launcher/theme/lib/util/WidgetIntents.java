/*
 * Builds the pending intent for a tap on the clock widget, which opens the alarm list.
 */
package app.selravio.launcher.theme.lib.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class WidgetIntents {

    /**
     * Tapping the clock opens the alarm clock.
     */
    public static PendingIntent createClickIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses one pending intent and
        // updates its contents.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
