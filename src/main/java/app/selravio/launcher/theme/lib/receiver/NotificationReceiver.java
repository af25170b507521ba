/*
 * Dispatches three broadcast actions; any other action is ignored. The new-content check runs the
 * theme and icon-pack checks, then schedules the next check. The update action posts the launcher
 * recommendation notification and reschedules it. The tap action records the tap and opens the
 * store page.
 */
package app.selravio.launcher.theme.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.selravio.launcher.recommend.NotificationHelper;
import app.selravio.launcher.recommend.RecommendChecker;
import app.selravio.launcher.report.ReportTracker;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.util.AppUtils;

/**
 * Handles the two recommendation alarms and the tap on the launcher recommendation.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS".equals(action)) {
            RecommendChecker.checkThemes(context.getApplicationContext());
            RecommendChecker.checkIconPacks(context.getApplicationContext());
            NotificationHelper.scheduleCheckNew(context);
        } else if ("app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION".equals(action)) {
            // The notification text comes from a string resource and is tagged recommend_cobo.
            NotificationHelper.showNotification(context, context.getString(R.string.recommend_cobo_content), "recommend_cobo");
            NotificationHelper.rescheduleRecommend(context);
        } else if ("app.selravio.themes.tab.notification.to.gp.reporter".equals(action)) {
            // The tap is reported before the store page opens.
            ReportTracker.getInstance(context).reportTapNotificationInstall();
            AppUtils.openStorePage(context);
        }
    }
}
