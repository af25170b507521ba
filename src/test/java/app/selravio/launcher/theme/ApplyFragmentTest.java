/*
 * Tests the apply button on the main screen. Without a launcher, the button shows a label served
 * by the stub server in the device language and the need-home hint is visible. A tap writes a
 * source JSON file naming this package, opens the launcher's store page with a utm_source
 * referrer, and reports the label. With LauncherStandIn installed, the button shows the local
 * setter label. A tap applies this package as the theme and finishes with result code 5, and a
 * second tap only toasts that the theme is in use.
 */
package app.selravio.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.util.AppUtils;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.LauncherStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApplyFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @Test
    public void withoutTheLauncherTheButtonShowsTheServedLabelAndOpensTheStore() throws Exception {
        // Mounted external storage lets the click write the source file that is read back below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = open();
        Button button = activity.findViewById(R.id.apply_setter_theme);
        // The label arrives from the server, so the test waits for it instead of checking at once.
        TestSupport.idleUntil(() -> button.getText().toString().equals("Get the launcher free"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_need_home).getVisibility());

        button.performClick();
        // The file path comes from AppUtils, and the file must name this package as the source.
        String source = new String(Files.readAllBytes(Paths.get(AppUtils.getSourceJsonPath())), "UTF-8");
        assertTrue(source, source.contains("\"source\":\"" + app.getPackageName() + "\""));
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The referrer is "utm_source=" plus the app name, with URL encoding applied: "=" becomes
        // %3D and spaces in the name become "+".
        assertEquals("market://details?id=app.selravio.launcher&referrer=utm_source%3D"
                + URLEncoder.encode(app.getString(R.string.app_name), "UTF-8"), store.getDataString());
        assertTrue(TestSupport.reports().contains("tap_next Get the launcher free"));
    }

    @Test
    @Config(qualifiers = "de")
    public void theServedLabelStaysInTheDeviceLanguage() throws Exception {
        Button button = open().findViewById(R.id.apply_setter_theme);
        TestSupport.idleUntil(() -> button.getText().toString().equals("Launcher kostenlos holen"));
        // Waiting one more second, by the clock, checks that the label is not replaced later, for
        // example by a default-language label arriving afterwards.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("Launcher kostenlos holen", button.getText().toString());
    }

    @Test
    public void withTheLauncherTheButtonAppliesThisThemeThenSaysItIsInUse() {
        LauncherStandIn launcher = LauncherStandIn.install(app);
        MainActivity activity = open();
        // Once the looper has idled, the launcher check has run; the label is the local string,
        // not the served one, and the hint is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        Button button = activity.findViewById(R.id.apply_setter_theme);
        assertEquals(app.getString(R.string.setter_theme), button.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.apply_need_home).getVisibility());

        button.performClick();
        assertEquals(app.getPackageName(), launcher.getCurrentTheme());
        assertEquals(5, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The theme is now current, so a second tap shows the in-use toast instead of applying it
        // again.
        button.performClick();
        assertEquals(app.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
    }
}
