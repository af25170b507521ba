/*
 * Converts dp and sp to pixels and reads the screen width from the system display metrics, not an
 * activity's. Conversions truncate: density 1.5 and 3 dp give 4.5, cast to 4.
 */
package app.selravio.launcher.theme.lib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
