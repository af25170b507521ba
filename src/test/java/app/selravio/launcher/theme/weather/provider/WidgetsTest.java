/*
 * Checks the app's home-screen widgets: an analogue clock drawn into a bitmap, a weather widget
 * filled from the server set up by TestSupport, and a widget count. Widgets are created through
 * ShadowAppWidgetManager. Every UpdateService start the app requests is run by hand with
 * runStartedService, which keeps one service instance across starts. A custom shadow spreads
 * updates sent to a whole provider over that provider's widgets, so getViewFor sees the views.
 * Clock tests read pixels at points along each hand's angle, and weather tests check texts, icons,
 * the unit switch and the hourly refresh alarm.
 */
package app.selravio.launcher.theme.weather.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.AlarmClock;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.againstthegravity.weather.R;
import app.selravio.launcher.theme.lib.clock.ClockUpdater;
import app.selravio.launcher.theme.lib.util.ScreenUtils;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;
import app.selravio.launcher.theme.weather.service.UpdateService;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetsTest.ProviderUpdatingAppWidgetManager.class)
public class WidgetsTest {

    /** ShadowAppWidgetManager drops updates addressed to a provider; the system hands them to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdatingAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up the ids of the provider's widgets and hands the views to the per-id update,
            // so each of those widgets receives them.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * Created on the first start and reused afterwards, so later starts reach the same service
     * instance.
     */
    private ServiceController<UpdateService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Called for its effect only; these tests never inspect requests, so the returned server
        // is not kept.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The home screen knows the providers the manifest declares.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), 0)) {
            // Each receiver in this package that handles APPWIDGET_UPDATE is registered with the
            // widget manager as an installed provider.
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = r.getComponentInfo().getComponentName();
            widgets.addInstalledProvider(info);
        }
    }

    /** Runs the UpdateService start the app requested last, as Android would. */
    private void runStartedService() {
        // Takes the oldest start request that has not yet been consumed.
        Intent start = shadowOf(app).getNextStartedService();
        if (service == null) {
            // create() runs only once; later calls just deliver the new intent to the same
            // controller.
            service = Robolectric.buildService(UpdateService.class, start).create();
        }
        // Each delivery uses flags 0 and start id 1.
        service.withIntent(start).startCommand(0, 1);
    }

    private String text(int widget, int id) {
        return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
    }

    private Bitmap clock(int widget) {
        // R.id.widget is the ImageView that holds the drawn clock bitmap.
        ImageView image = widgets.getViewFor(widget).findViewById(R.id.widget);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void clockHandsPointAtTheTime() {
        int widget = widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
        runStartedService();
        Bitmap clock = clock(widget);
        // Hour and minute are read after the draw, so they match the drawn time unless the minute
        // turns in between. The hour is taken modulo 12 for the dial.
        int hour = Integer.parseInt(ClockUpdater.getInstance().getHour()) % 12;
        int minute = Integer.parseInt(ClockUpdater.getInstance().getMinute());

        // Angles run clockwise from 12: 30 degrees per hour plus half a degree per minute, and 6
        // degrees per minute. minute / 2 is integer division, so 3:25 gives 90 + 12 = 102 for the
        // hour hand and 150 for the minute hand.
        double hourAngle = hour * 30 + minute / 2, minuteAngle = minute * 6;
        // Sample points start past a 6dp gap from the centre: 15dp further along the hour hand and
        // 30dp along the minute hand.
        int gap = ScreenUtils.dpToPx(6);
        // Where the angles are close the minute hand (orange 3x45dp, drawn last) may cover the hour hand
        // (white 4x30dp): then only the red channel stays that of the hand.
        boolean near = Math.abs(((hourAngle - minuteAngle) % 360 + 540) % 360 - 180) < 20;
        int atHour = pixel(clock, hourAngle, gap + ScreenUtils.dpToPx(15), R.drawable.widget1_hour);
        // When the hands are near, OR-ing 0xFFFF forces green and blue to full, so only alpha and
        // red are compared with white.
        assertEquals(Color.WHITE, near ? atHour | 0xFFFF : atHour);
        assertEquals(0xFFFF9800, pixel(clock, minuteAngle, gap + ScreenUtils.dpToPx(30), R.drawable.widget1_min));

        // Tapping the clock widget should open the system alarms screen.
        widgets.getViewFor(widget).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aMinuteTickRedrawsTheClockAtTheNewTime() {
        int widget = widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
        runStartedService();
        TimeZone zone = TimeZone.getDefault();
        // Half an hour later on the clock, so the redraw turns the minute hand half a round.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 30 * 60000, "later"));
        try {
            // The test expects the tick to make the app request an UpdateService start, which
            // runStartedService then runs.
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
            runStartedService();
            // The minute is read under the shifted zone, so it matches the redrawn clock.
            int minute = Integer.parseInt(ClockUpdater.getInstance().getMinute());
            assertEquals(0xFFFF9800, pixel(clock(widget), minute * 6, ScreenUtils.dpToPx(6 + 30), R.drawable.widget1_min));
        } finally {
            // The original zone is restored even if an assertion fails, so later tests see the
            // real offset.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The pixel on the hand's centre line at the radius. The hand is drawn from half its width left of
     * the pivot, so an odd width puts that line half a pixel right of the pivot before the turn.
     */
    private int pixel(Bitmap bitmap, double degrees, int radius, int hand) {
        // x grows with sin and y shrinks with cos, because screen y points down and angles run
        // clockwise from 12. At 90 degrees and radius 40 the point lies 40 px right of centre,
        // with off moving it down.
        double a = Math.toRadians(degrees);
        // Half a pixel for an odd hand bitmap width, zero for an even one; the offset is turned
        // with the hand, not added as is.
        double off = BitmapFactory.decodeResource(app.getResources(), hand).getWidth() % 2 / 2.0;
        // The centre uses integer halves of the bitmap size, and floor picks the pixel that
        // contains the computed point.
        return bitmap.getPixel((int) Math.floor(bitmap.getWidth() / 2 + radius * Math.sin(a) + off * Math.cos(a)),
                (int) Math.floor(bitmap.getHeight() / 2 - radius * Math.cos(a) + off * Math.sin(a)));
    }

    @Test
    public void weatherWidgetShowsTheCitysWeatherInTheChosenUnit() throws Exception {
        // Berlin is stored with its city id, and the unit is Celsius.
        int widget = weatherIn("Berlin,2950159");
        assertEquals("20\u00b0C", text(widget, R.id.widget_weather_temp));
        assertEquals("Berlin", text(widget, R.id.widget_weather_city));
        // The condition text must equal the string resource w01d.
        assertEquals(app.getString(R.string.w01d), text(widget, R.id.widget_weather_text));

        WeatherUtils.setTempUnit(app.getContentResolver(), "F");
        // The unit change takes effect through a new update request; after it, 20°C shows as 68°F
        // because 20 × 9/5 + 32 = 68.
        UpdateService.requestWidgetUpdate(app);
        runStartedService();
        assertEquals("68\u00b0F", text(widget, R.id.widget_weather_temp));

        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The refresh alarm should be due about an hour from now, within a minute of tolerance.
        assertEquals(System.currentTimeMillis() + 3600 * 1000L, alarm.getTriggerAtMs(), 60000);
        // Firing the alarm's PendingIntent should request the weather update action.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app.selravio.hilauncher.widget.ACTION_UPDATE_WEATHER_WIDGET", shadowOf(app).getNextStartedService().getAction());
    }

    /** Adds a weather widget for the city in Celsius and waits for its weather. */
    private int weatherIn(String city) throws Exception {
        // Location and unit are stored before the widget exists, so the first update already uses
        // them.
        WeatherUtils.setWeatherLocation(app.getContentResolver(), city);
        WeatherUtils.setTempUnit(app.getContentResolver(), "C");
        int widget = widgets.createWidget(WidgetProvider02.class, R.layout.widget_weather);
        runStartedService();
        // Waits until the temperature text is non-empty, meaning the weather reply has been
        // applied.
        TestSupport.idleUntil(() -> text(widget, R.id.widget_weather_temp).length() > 0);
        return widget;
    }

    @Test
    public void anUnlistedConditionShowsNotAvailable() throws Exception {
        int widget = weatherIn("Reykjavik,3413829");
        // The test expects Reykjavik's condition to have no mapping, so both the text and the icon
        // fall back to the not-available resources.
        assertEquals(app.getString(R.string.weather_na), text(widget, R.id.widget_weather_text));
        ImageView icon = widgets.getViewFor(widget).findViewById(R.id.widget_weather_icon);
        assertEquals(R.drawable.weather_na, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void celsiusBelowZeroRoundsToTheNearestDegree() throws Exception {
        // The test expects a below-zero Celsius value to be rounded to the nearest degree, giving
        // -5.
        assertEquals("-5\u00b0C", text(weatherIn("New York,5128581"), R.id.widget_weather_temp));
    }

    @Test
    public void countWidgetShowsTheWidgetCount() {
        int widget = widgets.createWidget(WidgetProvider03.class, R.layout.widget_count);
        runStartedService();
        // One widget exists in total, so the count shows 1.
        assertEquals("1", text(widget, R.id.widget_count));

        // Two clock widgets are added, so the count should read 3 across both providers.
        widgets.createWidgets(WidgetProvider.class, R.layout.widget_main, 2);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast can queue several starts, and each is run until none is left.
        while (shadowOf(app).peekNextStartedService() != null) {
            runStartedService();
        }
        assertEquals("3", text(widget, R.id.widget_count));
    }
}
