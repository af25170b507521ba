/*
 * Tests MainActivity's three tabs. The "currenttab" extra picks the start page, and values outside
 * 0 to 2 are clamped. The tab strip's selection follows the pager, and opening the activity and
 * moving to the icons page are both reported.
 */
package app.selravio.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
    }

    private MainActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currenttab", tab);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheRequestedTabAndReportsTheSwitchToIcons() {
        MainActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The tab strip's first child holds one view for each tab, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Icons", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The strip marks tab 1 as selected because the pager starts on page 1.
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(TestSupport.reports().contains("open " + activity.getPackageName()));

        // Changing the page in code triggers the same report and strip selection as a user
        // switching tabs.
        pager.setCurrentItem(2);
        assertTrue(TestSupport.reports().contains("tap_icons " + activity.getPackageName()));
        assertTrue(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void clampsTheStartTab() {
        // 5 is clamped down to the last page, 2, and -1 up to the first, 0.
        assertEquals(2, ((ViewPager) open(5).findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(0, ((ViewPager) open(-1).findViewById(R.id.view_pager)).getCurrentItem());
    }
}
