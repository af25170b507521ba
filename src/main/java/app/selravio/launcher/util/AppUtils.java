/*
 * Static helpers for the launcher theme: starting a feedback service, checking and launching
 * packages, and finding this package's wallpaper component. They also open store pages with or
 * without a referrer, write a small source JSON file to external storage, and read the screen
 * width. The store helpers catch launch failures and fall back to a toast or a plain store link.
 */
package app.selravio.launcher.util;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.lib.feedback.FeedbackService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class AppUtils {
    private static int count = 0;

    /**
     * Launch feedback service when needed
     */
    public static void startFeedbackServiceIfNeeded(Context context) {
        // Scans the running processes for a name containing the feedback process suffix; the first
        // match is enough to skip starting another.
        boolean running = false;
        final ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for( ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()){
            if(info != null && info.processName.contains(":cobo_service_new")) {
                running = true;
                break;
            }
        }
        // start it only if it isn't running yet and the launcher package is installed
        if (!running && AppUtils.isPackageInstalled(context, "app.selravio.launcher")) {
            context.startService(new Intent(context, FeedbackService.class));
        }
    }

    /**
     * A NameNotFoundException counts as not installed; flags of 0 mean only presence is checked.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        try {
            installed = context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * An empty or null package leaves the intent unrestricted, so any app handling the main action
     * may open. Launch failures are only printed.
     */
    public static void launchApp(Context context, String packageName) {
        Intent cobo = new Intent("app.selravio.launcher.action.MAIN");
        cobo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)) {
            cobo.setPackage(packageName);
        }
        try {
            context.startActivity(cobo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries every installed wallpaper service with metadata and skips entries whose metadata
     * can't be parsed. Returns the first one belonging to this app, or null when none does.
     */
    public static ComponentName getWallpaperComponent(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE),
                PackageManager.GET_META_DATA);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            WallpaperInfo info;
            try {
                info = new WallpaperInfo(context, resolveInfo);
            } catch (XmlPullParserException e) {
                continue;
            } catch (IOException e) {
                continue;
            }

            if (context.getPackageName().equals(info.getPackageName())) {
                return info.getComponent();
            }
        }
        return null;
    }

    /**
     * The new-task flag lets this start from a non-activity context. If no activity handles the
     * store link, a toast shows the no-store string.
     */
    public static void openStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + "app.selravio.launcher"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.no_gp), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The source is URL-encoded after an already encoded utm_source= prefix. For example, source
     * "a b" gives referrer=utm_source%3Da+b.
     */
    private static String buildReferrerUri(String source) {
        return "market://details?id=" + "app.selravio.launcher" + "&referrer=utm_source%3D" + URLEncoder.encode(source);
    }

    /**
     * Targets the store app package directly. If that fails, a zh_CN locale retries with the plain
     * store page, which has no referrer or package restriction, and other locales get a toast.
     */
    public static void openStorePageWithReferrer(Context context, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(buildReferrerUri(source)));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (context.getResources().getConfiguration().locale.toString().equals("zh_CN")) {
                openStorePage(context);
            } else {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.no_gp), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns null when external storage isn't mounted, which writeSourceJson treats as nothing to
     * write.
     */
    public static final String getSourceJsonPath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory() + File.separator + "cobolauncher" + File.separator + ".theme" + File.separator + "source.json";
        }
        return null;
    }

    // write the source to file
    public static void writeSourceJson(Context context) {
        String strJsonPath = getSourceJsonPath();
        if (!TextUtils.isEmpty(strJsonPath)) {
            // The JSON holds this package name and the current time in milliseconds. A put failure
            // is printed, and the file is still written with the fields that succeeded.
            JSONObject json = new JSONObject();
            try {
                json.put("source", context.getPackageName());
                json.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            File f = new File(strJsonPath);
            // Creates any missing parent directories. If that fails, opening the stream below
            // throws FileNotFoundException, which is printed.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            PrintStream ps = null;
            try {
                ps = new PrintStream(new FileOutputStream(f));
                ps.print(json.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // ps stays null when opening failed. Otherwise the stream is closed here even if
                // printing threw.
                if (ps != null) {
                    ps.close();
                }
            }
        }
    }

    /**
     * Unlike openStorePageWithReferrer, the source is appended without URL encoding. An empty or
     * null source leaves out the referrer entirely.
     */
    public static Intent buildMarketIntent(String packageName, String source) {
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

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Returns the width in pixels of the default display obtained from WindowManager.
     */
    public static int getScreenWidth(Context context) {
        return getDisplay(context).getWidth();
    }
}
