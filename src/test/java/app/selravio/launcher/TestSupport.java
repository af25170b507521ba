package app.selravio.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;

/** Shared by the tests: one stand-in server, fresh app singletons, waiting for Volley, the recorded reports. */
public final class TestSupport {
    private static StubServer server;
    private static String proxyPort;

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
            proxyPort = System.getProperty("http.proxyPort");
        }
        // Each Robolectric sandbox (other graphics mode, other shadows) loads this class again and starts
        // its own server; point the JVM-wide proxy back at this sandbox's one, whose data the test sets.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", proxyPort);
        server.setAvailable(true);
        return server;
    }

    /** Each test gets a new Application; the app's process-wide singletons must not keep the last one. */
    public static void resetSingletons() throws Exception {
        String[][] fields = {
                {"app.selravio.launcher.report.ReportTracker", "instance"},
                {"app.selravio.launcher.ad.AdPreferences", "instance"},
                {"app.selravio.launcher.util.VolleyManager", "instance"},
                {"app.selravio.launcher.theme.weather.lib.weatherutils.WeatherManager", "instance"},
                {"app.selravio.launcher.theme.lib.receiver.ConnectivityReceiver", "instance"},
                {"app.selravio.launcher.theme.lib.receiver.BatteryReceiver", "instance"},
                {"app.selravio.launcher.theme.lib.receiver.WidgetReceiver", "instance"},
        };
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowLog.clear();
    }

    /** Runs the main looper, its clock following real time, until the condition holds (Volley answers on other threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** What the analytics stand-in recorded, one "event value" line per report. */
    public static List<String> reports() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
