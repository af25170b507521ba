/*
 * Sends the install referrer broadcast once for each of five referrer strings and checks the
 * "referer" report lines in order. A utm_source value is reported as given ("abc"), a mat_click_id
 * is reported as "mat", and a plain "campaign" string passes through unchanged. Five inputs give
 * four lines, so one of the empty utm_source and null inputs reports nothing, and the other
 * reports "gp".
 */
package app.selravio.launcher.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.selravio.launcher.TestSupport;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTrackerTest {

    @Test
    public void installReferrerReportsItsSource() throws Exception {
        TestSupport.resetSingletons();
        for (String referrer : new String[] {"utm_source=abc", "mat_click_id=42", "utm_source=", null, "campaign"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
            // Idling after each broadcast runs its receiver before the next one is sent, so the
            // report order matches the send order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("referer abc", "referer mat", "referer gp", "referer campaign"),
                TestSupport.reports().stream().filter(line -> line.startsWith("referer ")).collect(Collectors.toList()));
    }
}
