/*
 * Holds the server endpoints the theme code fetches from: fixed recommend and apply-button
 * addresses, a resettable base address, and an icon-pack path built from the base. Preview paths
 * are chosen by content type and screen width. Every field is public and static, so any caller can
 * change it.
 */
package app.selravio.launcher.util;

import app.selravio.launcher.theme.lib.GridWidgetApp;

public class UrlConfig {
    public static final String className = UrlConfig.class.getSimpleName();
    public static String baseUrl = "http://www.theme-host.example/";
    public static String applyButtonUrl = "http://www.theme-host.example/hitheme/php/config/apply_btn.php";
    public static String iconRecommendUrl = "http://www.theme-host.example/lc/php/icon_recommend.php";
    public static String themeRecommendUrl = "http://www.theme-host.example/hitheme/php/theme_recommend.php";
    public static String iconPackUrl;

    static {
        resetBaseUrl();
        // Computed once at class load; later changes to baseUrl don't update it.
        iconPackUrl = baseUrl + "lc/icon/";
    }

    public static void resetBaseUrl() {
        baseUrl = "http://www.theme-host.example/";
    }

    public static String getRecommendUrl(int type) {
        // Type 101 maps to the theme recommend address; every other value, including 102, maps to
        // the icon one.
        return 101 == type ? themeRecommendUrl : iconRecommendUrl;
    }

    public static String getPreviewUrl(int type) {
        // The 540-wide theme path is the default. It is kept for type 101 at unmatched widths and
        // for any type other than 101 or 102.
        String previewUrl = baseUrl + "hitheme/preview/3x3_w540/";
        // The width comes from the application instance's default display in pixels, so the
        // application must already exist.
        int screenWidth = AppUtils.getScreenWidth(GridWidgetApp.getInstance());
        switch (type) {
            case 101:
                if (screenWidth == 480) {
                    previewUrl = baseUrl + "hitheme/preview/3x3_w480/";
                } else if (screenWidth == 720) {
                    previewUrl = baseUrl + "hitheme/preview/3x3_w720/";
                } else if (screenWidth == 1080) {
                    previewUrl = baseUrl + "hitheme/preview/3x3_w1080/";
                }
                break;

            // Type 102 uses fixed cover addresses that don't depend on baseUrl, with the 540-wide
            // cover for unmatched widths; e.g. width 1440 gives w540.
            case 102:
                if (screenWidth == 480) {
                    previewUrl = "http://www.theme-host.example/lc/cover/w480/";
                } else if (screenWidth == 720) {
                    previewUrl = "http://www.theme-host.example/lc/cover/w720/";
                } else if (screenWidth == 1080) {
                    previewUrl = "http://www.theme-host.example/lc/cover/w1080/";
                } else {
                    previewUrl = "http://www.theme-host.example/lc/cover/w540/";
                }
                break;
        }
        return previewUrl;
    }
}
