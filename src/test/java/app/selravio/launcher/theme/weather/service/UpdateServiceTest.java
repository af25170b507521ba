/*
 * Checks how UpdateService manages its receivers. Once created, it registers the battery,
 * connectivity and widget receivers at runtime. On low battery only the battery receiver stays and
 * no service is started. When the level is okay again, all three are back and a widget update
 * start is requested.
 */
package app.selravio.launcher.theme.weather.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.lib.receiver.BatteryReceiver;
import app.selravio.launcher.theme.lib.receiver.ConnectivityReceiver;
import app.selravio.launcher.theme.lib.receiver.WidgetReceiver;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * registered() keeps this order, so its result can be compared with assertEquals.
     */
    private static final List<Class<?>> ALL = Arrays.asList(BatteryReceiver.class, ConnectivityReceiver.class, WidgetReceiver.class);

    /** The service's receivers that are registered now (the manifest's are listed too). */
    private List<Class<?>> registered() {
        // A class counts as registered when some registered receiver is exactly that class,
        // compared with == on getClass().
        return ALL.stream().filter(type -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getBroadcastReceiver().getClass() == type)).collect(Collectors.toList());
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idles the main looper so the receivers have handled the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryLowReleasesTheReceiversAndOkayRestoresThemAndUpdates() {
        Robolectric.buildService(UpdateService.class).create();
        assertEquals(ALL, registered());

        broadcast(Intent.ACTION_BATTERY_LOW);
        assertEquals(Arrays.asList(BatteryReceiver.class), registered());
        assertEquals(null, shadowOf(app).getNextStartedService());

        broadcast(Intent.ACTION_BATTERY_OKAY);
        assertEquals(ALL, registered());
        assertEquals("app.selravio.hilauncher.widget.ACTION_UPDATE_WIDGET", shadowOf(app).getNextStartedService().getAction());
    }
}
