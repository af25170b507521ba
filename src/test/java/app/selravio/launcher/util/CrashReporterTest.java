/*
 * Checks the crash handler installed by the application's onCreate. An uncaught exception must be
 * reported, logged with its cause chain and passed on to the handler that was the default before.
 */
package app.selravio.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.lib.GridWidgetApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void reportsTheCrashAndHandsItToTheEarlierHandler() {
        // Saved and restored in finally, because the default handler is JVM-wide and would
        // otherwise leak into other tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // A recording handler is installed before onCreate, so the app picks it up as the
            // earlier handler.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            ((GridWidgetApp) RuntimeEnvironment.getApplication()).onCreate();
            RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
            // The handler is called directly with the current thread, so no thread actually dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(Arrays.asList(crash), handedOn);
            assertTrue(TestSupport.reports().contains("error " + crash));
            // The last report is the crash log. It starts with the exception's simple class name
            // and VersionName, and includes the cause line.
            String log = TestSupport.reports().get(TestSupport.reports().size() - 1);
            assertTrue(log, log.startsWith("Crash log : RuntimeException VersionName = 1\n"));
            assertTrue(log, log.contains("Caused by: java.lang.IllegalStateException: cause"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
