package app.selravio.launcher.theme.lib;

import android.app.Application;
import android.content.Context;

import app.selravio.launcher.util.CrashReporter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue for the app's requests and installs the crash
 * reporter at start.
 */
public class GridWidgetApp extends Application {
    private static GridWidgetApp instance;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        new CrashReporter().install(this);
    }

    public static GridWidgetApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
