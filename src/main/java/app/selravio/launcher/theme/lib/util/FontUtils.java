/*
 * Loads asset typefaces once per path and keeps them in a process-wide map. The synchronized
 * lookup stops two threads from loading the same path together.
 */
package app.selravio.launcher.theme.lib.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, loaded once per path.
 */
public class FontUtils {
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            // The context is only used on a miss.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
