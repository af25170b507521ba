/*
 * Holds two lazily built Volley request queues for the whole process, one for theme images and one
 * for icon packs. Each queue gets its own disk cache under the app cache directory, a network
 * stack chosen by SDK level, and three network threads. Each queue is started before it is
 * returned, and every queue is built with the context from the first getInstance call.
 */
package app.selravio.launcher.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyManager {
    private static VolleyManager instance;
    /**
     * The lock guards the double-checked creation in getInstance.
     */
    private static Object lock = new Object();
    private Context context;
    private RequestQueue themeQueue;
    private RequestQueue iconPackQueue;

    private static final String imageDirName = "images" + File.separator;

    private VolleyManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; contexts passed later are ignored.
     */
    public static VolleyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VolleyManager(context);
                }
            }
        }
        return instance;
    }

    public RequestQueue getThemeQueue() {
        if (themeQueue == null) {
            // Uses a 24 MB cache under cache/images/theme, created and started on the first call
            // only.
            themeQueue = createRequestQueue("theme", 24);
        }
        return themeQueue;
    }

    public RequestQueue getIconPackQueue() {
        if (iconPackQueue == null) {
            // Uses a 16 MB cache under cache/images/iconpack, created and started on the first
            // call only.
            iconPackQueue = createRequestQueue("iconpack", 16);
        }
        return iconPackQueue;
    }

    private RequestQueue createRequestQueue(String path, int capacity) {
        File file = new File(context.getCacheDir(), imageDirName + path);

        // Fallback user agent if the package lookup fails; otherwise it is the package name, a
        // slash and the version code. Only the HttpClient stack uses it.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack = null;
        // HurlStack is used on API 9 and above, and the older HttpClient stack below that.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
        BasicNetwork network = new BasicNetwork(stack);

        // Capacity is in megabytes: 24 becomes 24*1024*1024 = 25,165,824 bytes. The last argument
        // sets three network dispatcher threads.
        RequestQueue queue = new RequestQueue(
                new DiskBasedCache(file, capacity * 1024 * 1024),  //Maximum disk usage in bytes.
                network,
                3);
        // start() launches the cache and network dispatchers; without it, added requests are never
        // processed.
        queue.start();
        return queue;
    }
}
