/*
 * Sends one JSON request per recommendation type, themes or icon packs, through the app's shared
 * Volley queue. The URL is passed to the response listener as its category, so a reply can be
 * matched to the notification it should raise.
 */
package app.selravio.launcher.recommend;

import android.content.Context;

import app.selravio.launcher.theme.lib.GridWidgetApp;
import app.selravio.launcher.util.UrlConfig;

public class RecommendChecker {

    public static long lastCheckTime = 0;

    public static boolean hasNewRecommend = false;

    public static void checkThemes(Context context) {
        checkRecommend(context, UrlConfig.themeRecommendUrl);
    }

    public static void checkIconPacks(Context context) {
        checkRecommend(context, UrlConfig.iconRecommendUrl);
    }

    private static void checkRecommend(Context context, String url) {

        RecommendRequest request = new RecommendRequest(url, null,
                new RecommendResponseListener(url, context),
                new RecommendErrorListener(), context);

        GridWidgetApp.getRequestQueue().add(request);

    }

}
