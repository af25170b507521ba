/*
 * Drives the weather settings screen the way a user would: it taps preference rows through the
 * list view, picks in the sync frequency dialog and presses the action bar's custom view. Each
 * test checks the effect in several places: values read back through WeatherUtils and the content
 * resolver, preference summaries and icons, scheduled alarms, and the service or activity that was
 * started. The location-enabled flag is set on the shadow LocationManager before the activity is
 * built, because the tests show the screen's rows depend on it.
 */
package app.selravio.launcher.theme.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ListView;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.weather.lib.R;
import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherUtils;
import app.selravio.launcher.theme.weather.service.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * The flag is set before setup() so the screen is built with it already in effect.
     */
    private WeatherSettingsActivity open(boolean locationOn) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(locationOn);
        return Robolectric.buildActivity(WeatherSettingsActivity.class).setup().get();
    }

    /** Taps a row of the settings list, as the user would. */
    private static Preference click(WeatherSettingsActivity activity, int key) {
        // key is a string resource id, and the preference is looked up by the string it names.
        Preference preference = activity.findPreference(activity.getString(key));
        ListView list = activity.getListView();
        // Adapter items are matched by identity with the preference. A key with no visible row
        // therefore clicks nothing, and the position doubles as the item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        // Idles the main looper so the click handler, and any dialog it posts, have run before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    /** Opens the sync frequency dialog and taps one of its choices. */
    private static Preference choose(WeatherSettingsActivity activity, int choice) {
        Preference preference = click(activity, R.string.pref_key_sync_frequency);
        // choice is a position in the list of the most recently shown AlertDialog. The tests below
        // use 0 for 30 minutes and 4 for Never.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    @Test
    public void doneConfirmsTheWidgetAndStartsTheWeatherUpdate() {
        // The configure intent carries widget id 7, which must come back in the activity's result
        // intent.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WeatherSettingsActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WeatherSettingsActivity activity = Robolectric.buildActivity(WeatherSettingsActivity.class, configure).setup().get();
        // The action bar's custom view acts as the Done button; clicking it should finish the
        // activity with RESULT_OK.
        activity.getActionBar().getCustomView().performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Besides checking the action, the test resolves the started intent through the package
        // manager to confirm that UpdateService is the class receiving it.
        Intent update = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("app.selravio.hilauncher.widget.ACTION_UPDATE_WEATHER_WIDGET", update.getAction());
        assertEquals(UpdateService.class.getName(), app.getPackageManager().resolveService(update, 0).serviceInfo.name);
    }

    @Test
    public void syncFrequencyIsStoredAndArmsOrCancelsTheAlarm() {
        WeatherSettingsActivity activity = open(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Choice 0 should store 1800, a value in seconds, and set the summary to 30 minutes.
        Preference frequency = choose(activity, 0);
        assertEquals("1800", WeatherUtils.getSyncFrequency(app.getContentResolver()));
        assertEquals("30 minutes", frequency.getSummary().toString());
        // How far ahead the alarm is due. With 1800 s it should be about 1,800,000 ms, and the
        // check allows 5000 ms of drift between scheduling and this line.
        long due = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(String.valueOf(due), Math.abs(due - 1800 * 1000L) < 5000);

        // Choice 4 stores -1 and shows Never. No alarm is left scheduled afterwards, so the
        // earlier one was cancelled and not just replaced.
        choose(activity, 4);
        assertEquals("-1", WeatherUtils.getSyncFrequency(app.getContentResolver()));
        assertEquals("Never", frequency.getSummary().toString());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void unitClickTogglesTheStoredUnitAndIcon() {
        WeatherSettingsActivity activity = open(true);
        Preference unit = activity.findPreference(activity.getString(R.string.pref_key_temp_unit));
        // With the reset state the unit starts as F. The icon is identified by the drawable
        // resource it was created from.
        assertEquals(R.drawable.temp_unit_f, shadowOf(unit.getIcon()).getCreatedFromResId());

        // One tap should flip the stored unit to C and swap the icon to match.
        click(activity, R.string.pref_key_temp_unit);
        assertEquals("C", WeatherUtils.getTempUnit(app.getContentResolver()));
        assertEquals(R.drawable.temp_unit_c, shadowOf(unit.getIcon()).getCreatedFromResId());
    }

    @Test
    public void locationSettingsShortcutOnlyWhileLocationIsOff() {
        // With location on, the location settings shortcut is absent from the screen.
        assertNull(open(true).findPreference(app.getString(R.string.pref_key_location_set)));

        WeatherSettingsActivity activity = open(false);
        click(activity, R.string.pref_key_location_set);
        // With location off, the row exists and tapping it opens the system location source
        // settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
