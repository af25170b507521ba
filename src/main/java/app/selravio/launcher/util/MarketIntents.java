/*
 * Builds a view intent for a package's store page, restricted to the store app package and flagged
 * for a new task. A non-empty source is appended unencoded as a referrer, e.g.
 * id=x&referrer=utm_source%3Dy.
 */
package app.selravio.launcher.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketIntents {
    public static Intent createMarketIntent(String packageName, String source) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.android.vending");
        if (TextUtils.isEmpty(source)) {
            i.setData(Uri.parse("market://details?id=" + packageName));
        } else {
            i.setData(Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + source));
        }
        return i;
    }
}
