/*
 * Installs itself as the process-wide handler for uncaught exceptions and remembers the previous
 * handler. On a crash it builds a text holding the version code, device product, model, SDK level
 * and stack trace, and reports the exception and that text through ReportTracker. It then passes
 * the crash to the previous handler so the usual termination still happens. Any failure during
 * reporting is swallowed, so it can't hide the original crash.
 */
package app.selravio.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.selravio.launcher.report.ReportTracker;
import app.selravio.launcher.theme.lib.GridWidgetApp;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Static so the crash message can read it; it stays empty until install runs.
     */
    public static String versionCode = "";
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void install(Context context) {
        // The versionCode as a string, or "-1" when it can't be read.
        versionCode = getVersionCode(context);
        try {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // The identity check keeps a second install from saving this handler as its own
            // predecessor, which would loop on every crash.
            if (handler != this) {
                defaultHandler = handler;
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        } catch (Exception e) {
        }
    }

    private String getVersionCode(Context context) {
        String versionCode = "-1";
        if (context != null) {
            // The component is built from the context, so its package is the context's own
            // package. Any lookup failure leaves the value at "-1".
            ComponentName componentName = new ComponentName(context, context.getClass());
            try {
                versionCode = String.valueOf(context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0).versionCode);
            } catch (Exception e) {
            }
        }
        return versionCode;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            reportCrash(ex);
            // Chaining to the saved handler lets the earlier handling run after the report; when
            // none was saved, nothing further happens here.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        } catch (Throwable th) {
        }
    }

    private void reportCrash(Throwable ex) {
        if (ex != null) {
            try {
                StringWriter info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                ex.printStackTrace(printWriter);
                // Adds the direct cause's own trace after the main trace.
                Throwable cause = ex.getCause();
                if (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                printWriter.close();
                String result = info.toString();
                // Despite the label, the value is the version code string read at install.
                String message = "VersionName = " + versionCode + "\n Device Info = " + Build.PRODUCT + "/" + Build.MODEL + "/SDK=" + Build.VERSION.SDK_INT + "\n Exception info = \n" + result;
                String name = ex.getClass().getSimpleName();
                ReportTracker.getInstance(GridWidgetApp.getInstance()).reportError(ex);
                ReportTracker.getInstance(GridWidgetApp.getInstance()).reportEvent("Crash log : " + name + " " + message);
            } catch (Exception e) {
            }
        }
    }
}
