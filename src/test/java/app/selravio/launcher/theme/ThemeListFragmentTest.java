/*
 * Tests ThemeListFragment on the themes page (1) and the icon packs page (2). A served list, minus
 * already installed packages, is laid out as grid rows inside a ListView, with a spacer above and
 * below the rows. The tests cover the NEW sign, store taps, the retry view, each tab's banner
 * time, reload, load more and preview loading in recycled cells. The helpers serve generated theme
 * lists, open the activity on a tab, and wait until the flipper shows the list, child 0, and the
 * first row exists. The @After method serves the default themes.json again, because several tests
 * replace it.
 */
package app.selravio.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.ad.AdPreferences;
import app.selravio.launcher.theme.lib.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeListFragmentTest {
    /**
     * Package name prefix shared by the served themes.
     */
    private static final String THEME = "app.selravio.launcher.theme.";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreThemes() throws Exception {
        TestSupport.server().setData("themes.json", new String(Files.readAllBytes(Paths.get("stubs/data/themes.json")), "UTF-8"));
    }

    /** Serves that many themes, none of them installed. */
    private static void serveThemes(int count) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // With count 2 this builds [{"n": "...theme.0", "cin": "p0.png", "age": 1},{"n":
            // "...theme.1", ...}]. None of these packages is installed, so none is filtered out.
            json.append(i == 0 ? "" : ",").append("{\"n\": \"" + THEME + i + "\", \"cin\": \"p" + i + ".png\", \"age\": 1}");
        }
        TestSupport.server().setData("themes.json", json.append("]").toString());
    }

    /** Opens the themes tab on that many served themes. */
    private ThemeListFragment themesTab(int count) throws Exception {
        serveThemes(count);
        return loaded(openTab(1));
    }

    /** A finger dragged over the list from one height to another, then two seconds at rest. */
    private static void drag(ListView list, int from, int to) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Moves in 20 pixel steps toward the target. The loop stops only when y equals to exactly,
        // so from and to must differ by a multiple of 20; 300 to -1500 is 90 steps.
        for (int y = from; y != to; y += Integer.signum(to - from) * 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, to, 0));
        // Two seconds at rest let the scroll settle and any load it triggers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static ListView list(ThemeListFragment fragment) {
        return fragment.viewFlipper.findViewById(R.id.listview);
    }

    private MainActivity open(int tab) {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("currenttab", tab)).setup().get();
    }

    private static ThemeListFragment tab(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return (ThemeListFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private ThemeListFragment openTab(int position) {
        return tab(open(position), position);
    }

    /** The grid's row (after the list's spacer header), or null before it is laid out. */
    private static ViewGroup row(ThemeListFragment fragment, int index) {
        // The index is offset by one to skip the spacer header. getChildAt returns null past the
        // last laid-out child.
        return (ViewGroup) list(fragment).getChildAt(index + 1);
    }

    private static ThemeListFragment loaded(ThemeListFragment fragment) throws Exception {
        // Child 0 of the flipper is the list, as opposed to loading (1) or retry (2).
        TestSupport.idleUntil(() -> fragment.viewFlipper.getDisplayedChild() == 0 && row(fragment, 0) != null);
        return fragment;
    }

    private static int sign(ThemeListFragment fragment, int column) {
        // Visibility of the NEW sign in the given column of the first row.
        return row(fragment, 0).getChildAt(column).findViewById(R.id.sign).getVisibility();
    }

    @Test
    public void themesTabShowsTheServedThemesButInstalledOnesInThreeColumnsWithTodaysMarkedNew() throws Exception {
        PackageInfo forest = new PackageInfo();
        forest.packageName = THEME + "forest";
        // Installing forest removes it from the five default themes, leaving the four names below.
        shadowOf(app.getPackageManager()).installPackage(forest);
        ThemeListFragment themes = loaded(openTab(1));

        List<String> names = new ArrayList<>();
        for (Object item : themes.themes) {
            names.add(((ThemeObj.ThemeData) item).n);
        }
        assertEquals(Arrays.asList(THEME + "sky", THEME + "neon", THEME + "ocean", THEME + "sunset"), names);
        // Themes are laid out three to a row, so four items need 2 rows: 4 divided by 3, rounded
        // up.
        assertEquals(3, row(themes, 0).getChildCount());
        assertEquals(2, themes.adapter.getCount());
        // The first theme is marked new. The second hides its sign as INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, sign(themes, 0));
        assertEquals(View.INVISIBLE, sign(themes, 1));
    }

    @Test
    public void tappingAThemeOpensItsStorePageClearsItsNewSignAndReports() throws Exception {
        ThemeListFragment themes = loaded(openTab(1));
        ((ViewGroup) row(themes, 0).getChildAt(0)).getChildAt(0).performClick();

        Intent store = shadowOf(themes.activity).getNextStartedActivity();
        assertEquals("market://details?id=" + THEME + "sky&referrer=utm_source%3D" + app.getString(R.string.app_name),
                store.getDataString());
        // The store intent is aimed at the Play Store package.
        assertEquals("com.android.vending", store.getPackage());
        // The sign is cleared shortly after the tap, so the main looper runs 100 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, sign(themes, 0));
        assertTrue(TestSupport.reports().contains("tap_themes_image " + app.getPackageName()));
    }

    @Test
    public void aFailedRequestShowsTheRetryViewWhoseTapLoadsAgain() throws Exception {
        // With the server unavailable the request fails and the flipper moves to child 2, the
        // retry view.
        TestSupport.server().setAvailable(false);
        ThemeListFragment themes = openTab(1);
        TestSupport.idleUntil(() -> themes.viewFlipper.getDisplayedChild() == 2);

        TestSupport.server().setAvailable(true);
        themes.viewFlipper.getChildAt(2).performClick();
        // The tap shows the loading view at once, before the new reply arrives.
        assertEquals(1, themes.viewFlipper.getDisplayedChild());
        loaded(themes);
        // Nothing is installed in this test, so all five default themes are listed.
        assertEquals(5, themes.themes.size());
    }

    @Test
    public void iconsTabShowsNamedPacksInTwoColumnsAndATapOpensTheStore() throws Exception {
        ThemeListFragment icons = loaded(openTab(2));
        ViewGroup first = row(icons, 0);
        // Icon packs are laid out two to a row.
        assertEquals(2, first.getChildCount());
        assertEquals("Round Icons", ((TextView) first.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Flat Icons", ((TextView) first.getChildAt(1).findViewById(R.id.name)).getText().toString());

        ((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("market://details?id=app.selravio.launcher.iconpack.flat&referrer=utm_source%3D"
                + app.getString(R.string.app_name), shadowOf(icons.activity).getNextStartedActivity().getDataString());
        assertTrue(TestSupport.reports().contains("tap_icons_image " + app.getPackageName()));
    }

    @Test
    public void switchingTabsShowsEachTabsBannerForItsConfiguredDuration() throws Exception {
        MainActivity activity = open(0);
        // The ad config must be stored before switching tabs, or there are no durations to apply.
        TestSupport.idleUntil(() -> AdPreferences.getInstance(activity).isConfigured());
        ThemeListFragment themes = tab(activity, 1);
        ThemeListFragment icons = tab(activity, 2);

        activity.viewPager.setCurrentItem(1);
        // The themes tab banner lasts the default 30 seconds: it still shows at 29 and is gone at
        // 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.VISIBLE, themes.adView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, themes.adView.getVisibility());

        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The icons tab's default duration is 0, so its banner stays hidden.
        assertEquals(View.GONE, icons.adView.getVisibility());
    }

    @Test
    public void aReloadThatBringsAFifthThemeShowsItInThePartlyFilledRow() throws Exception {
        // Four themes fill row 0 and leave row 1 with one item, so a fifth goes into row 1, column
        // 1.
        ThemeListFragment themes = themesTab(4);
        serveThemes(5);
        // Ten minutes on, the list in memory is stale and a pull to refresh fetches it again.
        Field loadTime = ThemeListFragment.class.getDeclaredField("lastLoadTime");
        loadTime.setAccessible(true);
        // 600001 ms is one millisecond past ten minutes, the smallest age at which the list counts
        // as stale.
        loadTime.setLong(themes, System.currentTimeMillis() - 600001);
        new ThemeRefreshListener(themes).onRefresh();
        TestSupport.idleUntil(() -> themes.themes.size() == 5);
        // A further second lets the grid rebind rows after the new list arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View fifth = ((ViewGroup) row(themes, 1).getChildAt(1)).getChildAt(0);
        assertTrue(fifth != null && fifth.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loadMoreRunsOnceWhenTheUserScrollsToTheEndAndNotFromItsOwnRefresh() throws Exception {
        // A finger on the screen: no row stays selected to pull the list back after a refresh.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // 31 themes make 11 rows at three a row, enough that the drag reaches a real end of the
        // list.
        ThemeListFragment themes = themesTab(31);
        ListView list = list(themes);
        AtomicInteger refreshes = new AtomicInteger();
        // Counts every data change notification the adapter sends from here on.
        themes.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes.incrementAndGet();
            }
        });
        // One drag from the top to the end, then the list rests there.
        drag(list, 300, -1500);
        // Exactly one change shows that load more ran for the scroll, and that its own refresh did
        // not trigger a second load.
        assertEquals(1, refreshes.get());
    }

    /** The bitmap an item cell's preview shows, or null. */
    private static Bitmap preview(View cell) {
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.preview_img)).getDrawable()).getBitmap();
    }

    @Test
    public void aShortListKeepsOneSpacerAboveTheGridAndOneBelow() throws Exception {
        ListView list = list(themesTab(1));
        assertEquals(0, list.getChildAt(0).getTop());
        // With one theme, child 1 is the only grid row, and the footer spacer (child 2) starts
        // exactly where that row ends.
        assertEquals(list.getChildAt(1).getBottom(), list.getChildAt(2).getTop());
    }

    @Test
    public void aLateAnswerForARecycledCellsOldItemLeavesItsNewPreview() throws Exception {
        ThemeListFragment themes = themesTab(1);
        // Waits until the first row shows its preview, so that preview is cached.
        TestSupport.idleUntil(() -> preview(row(themes, 0)) != null);
        ThemeObj.ThemeData item = (ThemeObj.ThemeData) themes.themes.get(0);
        String cached = item.cin;
        // A fresh cell bound to item 0 shows the cached preview, which is kept to compare against.
        View recycled = themes.adapter.getView(0, null, list(themes));
        Bitmap shown = preview(recycled);
        // First pass: the late answer succeeds. Second pass: the server is down, so it fails.
        for (boolean up : new boolean[] {true, false}) {
            // A second row waits on the same preview and shows when it has loaded, or failed.
            TestSupport.server().setAvailable(up);
            // A unique name cannot be cached, so binding it starts a real request.
            item.cin = "late" + System.nanoTime() + ".png";
            themes.adapter.getView(0, recycled, list(themes));
            // A second cell waits on the same uncached preview. It starts with no bitmap when the
            // server is up and with the cached one when it is down, so the wait below ends only
            // when the answer has changed it.
            View waiting = themes.adapter.getView(0, null, list(themes));
            ((ImageView) waiting.findViewById(R.id.preview_img)).setImageBitmap(up ? null : shown);
            // Rebound before the answer: the cached preview shows at once.
            item.cin = cached;
            // Rebinding the recycled cell before the answer arrives shows the cached preview
            // straight away.
            themes.adapter.getView(0, recycled, list(themes));
            TestSupport.idleUntil(() -> (preview(waiting) != null) == up);
            // The late answer went to the waiting cell and did not replace the recycled cell's
            // current preview.
            assertTrue(shown != null && preview(recycled) == shown);
        }
    }
}
