/*
 * Posts recommendation notifications and keeps the alarms that lead to them. showNotification
 * picks an intent by category, and its "recommend_cobo" branch also steps the stored interval.
 * rescheduleRecommend reads that interval to set a one-shot alarm to NotificationReceiver, or to
 * cancel it. The interval is a string in the "notification" preferences file, shared by
 * saveInterval, getInterval and cycleInterval. scheduleCheckNew sets a separate alarm eight hours
 * ahead.
 */
package app.selravio.launcher.recommend;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import app.selravio.launcher.theme.MainActivity;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;

import java.util.Calendar;

public class NotificationHelper {

    /**
     * Set by each matching category before notify and used as both the PendingIntent request code
     * and the notification id, so each category replaces its own earlier notification; any other
     * category reuses the last value, 0 at first.
     */
    private static int requestCode;

    public static void showNotification(Context context, String content,
                                        String category) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);

        Notification n = new Notification(R.drawable.ic_notification, title, System.currentTimeMillis());

        PendingIntent pd = null;

        IntentFilter ntf = new IntentFilter();

        Intent i = null;

        if ("recommend_cobo".equals(category)) {

            i = new Intent("app.selravio.themes.tab.notification.to.gp.reporter");

            ntf.addAction("app.selravio.themes.tab.notification.to.gp.reporter");

            requestCode = 0;
            pd = PendingIntent.getBroadcast(context, requestCode, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            cycleInterval(context);

        } else if ("recommend_themes".equals(category)) {
            i = new Intent(context, MainActivity.class);

            // "currenttab" is 1 here and 2 for icon packs; the distinct request codes keep the two
            // PendingIntents apart, so FLAG_UPDATE_CURRENT does not overwrite one with the other's
            // extra.
            i.putExtra("currenttab", 1);

            requestCode = 1;
            pd = PendingIntent.getActivity(context, requestCode, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("recommend_iconpacks".equals(category)) {
            i = new Intent(context, MainActivity.class);

            i.putExtra("currenttab", 2);

            requestCode = 2;
            pd = PendingIntent.getActivity(context, requestCode, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        n.setLatestEventInfo(context, title, content, pd);

        n.flags = Notification.FLAG_AUTO_CANCEL;

        // Sound, vibration and lights.
        n.defaults = Notification.DEFAULT_ALL;

        manager.notify(requestCode, n);

    }

    /**
     * Steps the interval from 3600 to 86400 and then to -1, which rescheduleRecommend treats as
     * stop; any other stored value, including the default "0", goes straight to -1.
     */
    private static void cycleInterval(Context context) {
        if ("86400".equals(getInterval(context))) {
            saveInterval(context, "-1");
        } else if ("3600".equals(getInterval(context))) {
            saveInterval(context, "86400");
        } else {
            saveInterval(context, "-1");
        }
    }

    public static void saveInterval(Context context, String interval) {
        SharedPreferences sp = context.getSharedPreferences(
                "notification", Context.MODE_PRIVATE);

        sp.edit().putString("notification_syn", interval).commit();
    }

    public static String getInterval(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(
                "notification", Context.MODE_PRIVATE);
        return sp.getString("notification_syn", "0");
    }

    public static void cancelAlarm(Context context, String category) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if ("check_new".equals(category)) {
            PendingIntent pi = checkNewPendingIntent(context);
            am.cancel(pi);
        } else {
            // Any category other than "check_new" cancels the recommend alarm.
            PendingIntent pi = recommendPendingIntent(context);
            am.cancel(pi);
        }
    }

    public static void rescheduleRecommend(Context context) {
        // decode parses decimal and also hex or octal prefixes; a non-numeric stored string throws
        // NumberFormatException.
        int interval = Integer.decode(getInterval(context));

        if (interval == -1) {
            cancelAlarm(context, "recommend_cobo");
        } else {

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // The value is in seconds: "3600" puts the alarm an hour from now, and the default "0"
            // makes it due at once.
            c.add(Calendar.SECOND, interval);

            // Cancelled first so only one recommend alarm stays pending.
            cancelAlarm(context, "recommend_cobo");

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, c.getTimeInMillis(),
                    recommendPendingIntent(context));

        }
    }

    private static PendingIntent recommendPendingIntent(Context context) {
        Intent i = new Intent(context, NotificationReceiver.class);
        i.setAction("app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION");
        // Request code 0 is shared with checkNewPendingIntent, but the differing actions keep the
        // two PendingIntents, and so their alarms, separate.
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleCheckNew(Context context) {
        cancelAlarm(context, "check_new");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 8 * 60 * 60 * 1000 = 28,800,000 ms, eight hours from now.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 8 * 60 * 60 * 1000, checkNewPendingIntent(context));
    }

    private static PendingIntent checkNewPendingIntent(Context context) {
        Intent i = new Intent(context, NotificationReceiver.class);
        i.setAction("app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS");
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
