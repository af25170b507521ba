/*
 * Sends a message to the platform debug log under the given tag.
 */
package app.selravio.launcher.theme.lib.util;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
