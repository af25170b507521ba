/*
 * Exercises the location chooser that the weather settings screen starts, against the server
 * returned by TestSupport.server(), whose recorded request URLs let the test count city searches.
 * openChooser taps the settings row, takes the intent the settings activity started and builds the
 * chooser from that same intent, so the pick lands on the settings screen's preference. One test
 * types a query and expects a single search only after typing pauses, then picks a match after a
 * pause and resume. The other checks the automatic row: a toast while location is off, and the
 * nearby city once a last known network fix exists.
 */
package app.selravio.launcher.theme.weather.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.weather.WeatherSettingsActivity;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;

import com.survivingwithandroid.weather.lib.model.City;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationChooseDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system LocationManager, used to switch location and the network provider on or
     * off and to seed a last known fix.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
    private StubServer server;
    private WeatherSettingsActivity settings;
    private Preference location;
    /**
     * Kept so a test can pause and resume the chooser it opened.
     */
    private ActivityController<LocationChooseDialog> chooser;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Requests made to this server are recorded, and searches() reads them back.
        server = TestSupport.server();
        settings = Robolectric.buildActivity(WeatherSettingsActivity.class).setup().get();
        location = settings.findPreference(settings.getString(R.string.pref_key_weather_location));
    }

    /** Taps the location row of the settings screen and opens the chooser it starts. */
    private ListView openChooser() {
        ListView rows = settings.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == location) {
                rows.performItemClick(null, i, i);
            }
        }
        // Robolectric only records the started intent, so the chooser is built here from exactly
        // that intent.
        Intent started = shadowOf(settings).getNextStartedActivity();
        chooser = Robolectric.buildActivity(LocationChooseDialog.class, started).setup();
        // city_list holds the results. The query field is a sibling under the same parent, which
        // the first test relies on to find it.
        return chooser.get().findViewById(R.id.city_list);
    }

    private static void pick(ListView list, int position) {
        // The adapter's item id for the position is passed as the click id.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> searches(int from) {
        // requests() returns a copy, so taking a subList of it cannot be disturbed by requests
        // arriving later.
        List<String> all = server.requests();
        // Counts only city searches (URLs containing /find?) recorded after index from, leaving
        // out anything requested before the test acted.
        return all.subList(from, all.size()).stream().filter(u -> u.contains("/find?")).collect(Collectors.toList());
    }

    @Test
    public void typedQueryListsMatchesAndPickedCityIsStored() throws Exception {
        ListView list = openChooser();
        EditText query = ((View) list.getParent()).findViewById(R.id.location_query);
        // Request count before typing, so only the searches caused by this query are counted.
        int before = server.requests().size();
        // Three separate appends act like three keystrokes, each one changing the text.
        for (String letter : new String[] {"b", "e", "r"}) {
            query.append(letter);
        }
        // 400 ms after the last letter no search has been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, searches(before).size());
        // After 100 ms more (500 ms in all), exactly one search goes out, for the whole word ber
        // rather than one per letter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The search goes over the network, so the test waits until the adapter holds three
        // matches.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(1, searches(before).size());
        assertTrue(searches(before).get(0), searches(before).get(0).contains("q=ber"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((City) list.getAdapter().getItem(i)).getName());
        }
        // Each name contains ber, and they are listed in the order the adapter holds them.
        assertEquals(Arrays.asList("Berlin", "Bern", "Aberdeen"), names);

        // A call or the notification shade pauses the chooser before the pick.
        chooser.pause();
        // Main-looper work queued while the chooser is paused runs before it resumes.
        shadowOf(Looper.getMainLooper()).idle();
        chooser.resume();
        pick(list, 0);
        // The stored location joins the city name and its numeric id with a comma.
        assertEquals("Berlin,2950159", WeatherUtils.getWeatherLocation(app.getContentResolver()));
        assertEquals("Berlin", location.getSummary().toString());
    }

    @Test
    public void automaticRowLocatesTheCityOrSaysLocationIsOff() throws Exception {
        // Location is switched off before the chooser opens, so the chooser shows only the
        // automatic row.
        locations.setLocationEnabled(false);
        ListView list = openChooser();
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals(app.getString(R.string.pref_weather_location_automatic), row.getText().toString());
        pick(list, 0);
        // Picking the automatic row with location off shows the no-location toast.
        assertEquals(app.getString(R.string.weather_no_location), ShadowToast.getTextOfLatestToast());

        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A network fix at 52.4, 13.3, stamped with the current time, which the test expects to
        // resolve to Berlin.
        Location nearBerlin = new Location(LocationManager.NETWORK_PROVIDER);
        nearBerlin.setLatitude(52.4);
        nearBerlin.setLongitude(13.3);
        nearBerlin.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, nearBerlin);
        // A new chooser is opened because the first one was built while location was off.
        pick(openChooser(), 0);
        // The lookup completes asynchronously, so the test waits for the summary before reading
        // storage.
        TestSupport.idleUntil(() -> "Berlin".equals(String.valueOf(location.getSummary())));
        assertEquals("Berlin,2950159", WeatherUtils.getWeatherLocation(app.getContentResolver()));
    }
}
