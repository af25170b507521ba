/*
 * Tests the two alarms that opening MainActivity schedules. The check alarm fetches the theme and
 * icon pack lists and posts one notification for each list that has an item dated today. The
 * recommend alarm posts an install notification and steps its own repeat interval. setUp resets
 * singletons, starts the stub server, keeps shadows of the alarm and notification managers, and
 * opens the activity once so that both alarms exist. Alarms are found by the action of their saved
 * intent and fired by sending that PendingIntent and then draining the main looper.
 */
package app.selravio.launcher.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.MainActivity;
import app.selravio.launcher.theme.lib.GridWidgetApp;

import com.android.volley.RequestQueue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendNotificationTest {
    private static final String CHECK = "app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS";
    private static final String RECOMMEND = "app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION";

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent holds the given action, or null when
     * there is none; the last recommend check relies on that null.
     */
    private ScheduledAlarm alarm(String action) {
        return alarms.getScheduledAlarms().stream()
                .filter(alarm -> action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())).findFirst().orElse(null);
    }

    /**
     * Throws a NullPointerException when no alarm with this action is scheduled.
     */
    private void fire(String action) throws Exception {
        alarm(action).operation.send();
        // Sending only queues the broadcast; idling the main looper runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkAlarmNotifiesTodaysThemeAndTheTapOpensTheThemesTab() throws Exception {
        long now = System.currentTimeMillis();
        // The check alarm is due 8 hours ahead. The one-minute tolerance covers the time that
        // passed between scheduling in setUp and reading the clock here.
        assertEquals(now + 8 * 3600 * 1000L, alarm(CHECK).getTriggerAtMs(), 60000);
        // The first recommend alarm is due one hour ahead.
        assertEquals(now + 3600 * 1000L, alarm(RECOMMEND).getTriggerAtMs(), 60000);

        fire(CHECK);
        // Notification 1 belongs to themes and 2 to icon packs, as the tab extras below confirm.
        TestSupport.idleUntil(() -> notifications.getNotification(1) != null && notifications.getNotification(2) != null);
        Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A tap on the themes notification opens MainActivity on tab 1, and a tap on the icons
        // notification opens it on tab 2.
        assertEquals(1, tap.getIntExtra("currenttab", 0));
        assertEquals(2, shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent().getIntExtra("currenttab", 0));

        // Reported once per opening, not again on a later pause and resume.
        Robolectric.buildActivity(MainActivity.class, tap).setup().pause().resume();
        // Counting the exact line shows that the tap is reported once, not again on the resume.
        assertEquals(1, Collections.frequency(TestSupport.reports(), "tap_notification_theme " + app.getPackageName()));
    }

    /** Fires the check alarm with both lists served as given and waits for both replies. */
    private void checkWith(String list) throws Exception {
        StubServer server = TestSupport.server();
        AtomicInteger finished = new AtomicInteger();
        // The queue is shared, so this counts only RecommendRequest completions; every other event
        // adds 0.
        GridWidgetApp.getRequestQueue().addRequestEventListener((request, event) ->
                finished.addAndGet(request instanceof RecommendRequest && event == RequestQueue.RequestEvent.REQUEST_FINISHED ? 1 : 0));
        try {
            server.setData("themes.json", list);
            server.setData("iconpacks.json", list);
            fire(CHECK);
            // Both lists are served the same content, so two finished requests mean both replies
            // have been handled.
            TestSupport.idleUntil(() -> finished.get() == 2);
        } finally {
            // Restores both default files even when the wait above fails.
            for (String name : new String[] {"themes.json", "iconpacks.json"}) {
                server.setData(name, new String(Files.readAllBytes(Paths.get("stubs/data", name)), "UTF-8"));
            }
        }
    }

    @Test
    public void noNotificationWhenNothingIsDatedToday() throws Exception {
        // The only item has age 1, which does not count as dated today, so nothing is posted for
        // either list.
        checkWith("[{\"age\": 1}]");
        assertEquals(0, notifications.size());
    }

    @Test
    public void anEmptyListAfterAMatchPostsNoNotification() throws Exception {
        // With the default data, both notifications are posted first, which proves there is a
        // match.
        fire(CHECK);
        TestSupport.idleUntil(() -> notifications.size() == 2);
        app.getSystemService(NotificationManager.class).cancelAll();
        // After clearing, an empty list must post nothing, so an earlier match is not carried
        // over.
        checkWith("[]");
        assertEquals(0, notifications.size());
    }

    @Test
    public void recommendAlarmStepsTheIntervalAndItsTapOpensTheStore() throws Exception {
        fire(RECOMMEND);
        // The recommend notification uses id 0.
        Notification n = notifications.getNotification(0);
        // The interval is stored as a string of seconds; after the first firing it steps to 86400,
        // one day.
        assertEquals("86400", NotificationHelper.getInterval(app));
        // The alarm is rescheduled one interval, 86400 seconds, ahead.
        assertEquals(System.currentTimeMillis() + 86400 * 1000L, alarm(RECOMMEND).getTriggerAtMs(), 60000);

        // Tapping the notification reports the tap and starts the store page for the launcher,
        // with no referrer.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.reports().contains("tap_notification_install " + app.getPackageName()));
        assertEquals("market://details?id=app.selravio.launcher",
                shadowOf(app).getNextStartedActivity().getDataString());

        // A second firing steps the interval to -1, and no recommend alarm remains, so the
        // reminders stop.
        fire(RECOMMEND);
        assertEquals("-1", NotificationHelper.getInterval(app));
        assertNull(alarm(RECOMMEND));
    }
}
