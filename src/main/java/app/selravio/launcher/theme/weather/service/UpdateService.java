/*
 * A started service that keeps the launcher's clock and weather widgets current. Static helpers
 * send it action intents, and onStartCommand dispatches each action to the widget providers. On
 * create it registers connectivity, widget-count and time receivers, plus a battery receiver whose
 * listener adds or drops those three as battery state changes. The receivers call back by starting
 * this service again, so every update passes through onStartCommand.
 */
package app.selravio.launcher.theme.weather.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.selravio.launcher.ServiceBinder;
import app.selravio.launcher.report.ReportTracker;
import app.selravio.launcher.theme.lib.receiver.BatteryReceiver;
import app.selravio.launcher.theme.lib.receiver.ConnectivityReceiver;
import app.selravio.launcher.theme.lib.receiver.WidgetReceiver;
import app.selravio.launcher.theme.weather.lib.weatherutils.AlarmScheduler;
import app.selravio.launcher.theme.weather.provider.WidgetProvider;
import app.selravio.launcher.theme.weather.provider.WidgetProvider02;
import app.selravio.launcher.theme.weather.provider.WidgetProvider03;
import app.selravio.launcher.util.AppUtils;

public class UpdateService extends Service {
    /**
     * Null means not set up. unregisterReceivers sets each of these to null so the next
     * registerReceivers builds them again.
     */
    private ConnectivityReceiver connectivityReceiver;
    private BatteryReceiver batteryReceiver;
    private WidgetReceiver widgetReceiver;
    private BroadcastReceiver timeReceiver;
    /**
     * Holds the last count read from the widget receiver, and 0 before the first read. A refresh
     * that arrives while the receivers are unregistered reuses this value.
     */
    private int widgetCount = 0;
    private ServiceBinder binder = new ServiceBinder();

    /**
     * A null context is ignored. The explicit component routes the intent to this service; the
     * weather action also reschedules the update alarm.
     */
    public static void requestWeatherUpdate(Context context) {
        if (context != null) {
            Intent intent = new Intent("app.selravio.hilauncher.widget.ACTION_UPDATE_WEATHER_WIDGET");
            intent.setComponent(new ComponentName(context, UpdateService.class));
            context.startService(intent);
        }
    }

    /**
     * Requests a refresh of all three widget providers; the listeners and callbacks use this path.
     */
    public static void requestWidgetUpdate(Context context) {
        if (context != null) {
            Intent intent = new Intent("app.selravio.hilauncher.widget.ACTION_UPDATE_WIDGET");
            intent.setComponent(new ComponentName(context, UpdateService.class));
            context.startService(intent);
        }
    }

    /**
     * Stopping the service leads to onDestroy, which unregisters every receiver, including the
     * battery one.
     */
    public static void stopUpdates(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, UpdateService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The receivers are registered before battery tracking starts; the battery listener may
        // later drop them.
        registerReceivers();
        batteryReceiver = BatteryReceiver.getInstance(this);
        batteryReceiver.setListener(new BatteryStateListener(this));
        batteryReceiver.register();
        AppUtils.startFeedbackServiceIfNeeded(this);
    }

    final void registerReceivers() {
        // The receiver and its callback are created only while null, but register() runs on every
        // call.
        if (connectivityReceiver == null) {
            connectivityReceiver = ConnectivityReceiver.getInstance(this);
            connectivityReceiver.setCallback(new UpdateCallback(this));
        }
        connectivityReceiver.register();

        if (widgetReceiver == null) {
            // The widget receiver gets the application context, while the connectivity receiver
            // gets the service itself.
            widgetReceiver = WidgetReceiver.getInstance(getApplication());
            widgetReceiver.setCallback(new WidgetCountListener(this));
        }
        widgetReceiver.register();

        // The minute tick and time or time-zone changes redraw the clock through the time action.
        if (timeReceiver == null) {
            timeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    startService(new Intent("app.selravio.hilauncher.widget.ACTION_UPDATE_TIME_WIDGET")
                            .setComponent(new ComponentName(context, UpdateService.class)));
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Registration happens only when the time receiver is first created, so repeated calls
            // don't register it twice.
            registerReceiver(timeReceiver, filter);
        }
    }

    /**
     * Each receiver is unregistered and then set to null, so a second call, or a call before
     * registration, does nothing. The battery receiver stays registered so that battery changes
     * can bring the others back.
     */
    final void unregisterReceivers() {
        if (connectivityReceiver != null) {
            connectivityReceiver.unregister();
            connectivityReceiver = null;
        }

        if (widgetReceiver != null) {
            widgetReceiver.unregister();
            widgetReceiver = null;
        }

        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, leaves action null. No branch matches, but
        // activity is still reported.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        if ("app.selravio.hilauncher.widget.ACTION_UPDATE_WEATHER_WIDGET".equals(action)) {
            // Refreshes the weather widgets with the flag set, then schedules the next
            // alarm-driven update.
            WidgetProvider02.updateWeatherWidgets(this, true);
            AlarmScheduler.scheduleUpdate(this);

        } else if ("app.selravio.hilauncher.widget.ACTION_UPDATE_TIME_WIDGET".equals(action)) {
            WidgetProvider.updateWidgets(this);

        } else if ("app.selravio.hilauncher.widget.ACTION_UPDATE_WIDGET".equals(action)) {
            // While the receivers are unregistered, widgetReceiver is null and the previous
            // widgetCount is passed on.
            if (widgetReceiver != null) {
                widgetCount = widgetReceiver.getCount();
            }
            WidgetProvider.updateWidgets(this);
            WidgetProvider02.updateWidgets(this);
            WidgetProvider03.updateWidgets(this, widgetCount);
        }
        ReportTracker.getInstance(getApplicationContext()).reportActive();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The battery receiver is set to null after unregistering, so a repeated destroy does
        // nothing more.
        unregisterReceivers();
        if (batteryReceiver != null) {
            batteryReceiver.unregister();
            batteryReceiver = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients receive the shared binder created with the service.
        return binder;
    }
}
