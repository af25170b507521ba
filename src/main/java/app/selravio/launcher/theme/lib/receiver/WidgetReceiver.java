/*
 * Tracks how many widgets of this package are placed by summing the widget ids of every installed
 * provider from this package. The count is taken when the single instance is built and again on
 * each widget update or deletion broadcast once registered. The callback fires only when the new
 * total differs from the stored one, so broadcasts that change nothing stay silent. Register and
 * unregister are guarded by a flag and use the application context.
 */
package app.selravio.launcher.theme.lib.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Keeps the number of this app's widgets on the home screen, recounted on each widget update or
 * deletion broadcast, and calls back when it changes.
 */
public class WidgetReceiver extends BroadcastReceiver {

    public interface CountCallback {
        void onCountChanged(int newCount);
    }

    private static WidgetReceiver instance;
    private final Context context;
    private CountCallback callback;
    private boolean registered;
    private int count;

    private WidgetReceiver(Context context) {
        this.context = context.getApplicationContext();
        // Starting from the real count means the first broadcast reports only an actual change.
        count = countWidgets();
    }

    public static synchronized WidgetReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetReceiver(context);
        }
        return instance;
    }

    public void setCallback(CountCallback callback) {
        this.callback = callback;
    }

    public int getCount() {
        return count;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            filter.addAction(AppWidgetManager.ACTION_APPWIDGET_DELETED);
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    private int countWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int total = 0;
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (context.getPackageName().equals(info.provider.getPackageName())) {
                // For example, two providers from this package with 1 and 2 placed widgets give 3.
                // Other packages' providers are skipped.
                total += manager.getAppWidgetIds(info.provider).length;
            }
        }
        return total;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int newCount = countWidgets();
        if (newCount != count) {
            // The stored count is updated even with no callback set, so getCount stays current.
            count = newCount;
            if (callback != null) {
                callback.onCountChanged(newCount);
            }
        }
    }
}
