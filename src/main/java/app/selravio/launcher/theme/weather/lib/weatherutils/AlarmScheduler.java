/*
 * Keeps at most one weather-refresh alarm pending. scheduleUpdate reads the sync interval in
 * seconds, cancels any earlier alarm and sets a one-shot RTC alarm that many seconds ahead.
 * cancelUpdate removes that alarm. Both methods build the same broadcast PendingIntent to
 * WeatherAlarmReceiver, so a cancel matches what set registered.
 */
package app.selravio.launcher.theme.weather.lib.weatherutils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {

    public static void scheduleUpdate(Context context) {
        // Integer.decode also accepts hex (0x) and octal (leading 0) text, and it throws
        // NumberFormatException on non-numeric text; an unset setting reads as 3600.
        int scheduleTime = Integer.decode(WeatherUtils.getSyncFrequency(context.getContentResolver()));

        // -1 turns periodic refresh off: the pending alarm is removed and no new one is set.
        if (scheduleTime == -1) {
            cancelUpdate(context);
            return;
        }
        long current = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        // For example, 3600 puts the alarm one hour after now.
        calendar.add(Calendar.SECOND, scheduleTime);

        cancelUpdate(context);
        
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, and the alarm fires only once.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                createPendingIntent(context));
    }

    public static void cancelUpdate(Context context) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(createPendingIntent(context));
    }

    private static PendingIntent createPendingIntent(Context context) {
        Intent i = new Intent(context, WeatherAlarmReceiver.class);
        i.setAction("com.gridapp.gridwidget.action.ACTION_UPDATE_WEATHER_WIDGET");
        return PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
