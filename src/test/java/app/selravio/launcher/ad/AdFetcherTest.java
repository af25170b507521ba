/*
 * Robolectric tests of the ad configuration: opening MainActivity against the stub server fetches
 * a config, stores a duration for each ad position in AdPreferences, and shows the top banner for
 * that many seconds before hiding it. Each test first resets singletons and starts the stub
 * server, so stored preferences from one test cannot leak into the next. The second test serves
 * its own ads.json and puts the default file back afterwards.
 */
package app.selravio.launcher.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.MainActivity;
import app.selravio.launcher.theme.lib.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdFetcherTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @Test
    public void theServedConfigIsStoredAndTheTopBannerShowsForItsDuration() throws Exception {
        MainActivity activity = open();
        View banner = activity.findViewById(R.id.admob);
        // The banner turning visible is the sign that the config has arrived and been applied, so
        // the duration checks below are safe to make.
        TestSupport.idleUntil(() -> banner.getVisibility() == View.VISIBLE);
        AdPreferences prefs = AdPreferences.getInstance(activity);
        // These values come from the default stubs/data/ads.json: 10 seconds for the top tab, 30
        // for the themes cover and 0 for the icons cover.
        assertEquals(10, prefs.getDuration("top_tab"));
        assertEquals(30, prefs.getDuration("cover_themes"));
        assertEquals(0, prefs.getDuration("cover_icons"));

        // After 9 of the 10 seconds the banner still shows; one more second reaches the 10 second
        // mark, where it must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aZeroTopTabDurationKeepsTheBannerHidden() throws Exception {
        StubServer server = TestSupport.server();
        // Only the top tab is configured, with a duration of 0.
        server.setData("ads.json", "{\"ads\": [{\"pos\": \"top_tab\", \"during\": 0}]}");
        try {
            MainActivity activity = open();
            // This waits for the config to be stored rather than for a visible banner, because
            // with a zero duration the banner should never appear.
            TestSupport.idleUntil(() -> AdPreferences.getInstance(activity).isConfigured());
            // An extra second lets any delayed show or hide run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, activity.findViewById(R.id.admob).getVisibility());
        } finally {
            // Runs in finally, so the default data is served again even if an assertion above
            // fails.
            server.setData("ads.json", new String(Files.readAllBytes(Paths.get("stubs/data/ads.json")), "UTF-8"));
        }
    }
}
