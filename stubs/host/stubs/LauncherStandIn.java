// Stand-in for the launcher app (a host program, not rebuilt): installed under Robolectric as package
// app.selravio.launcher, it serves the app.selravio.launcher.remote_service binder and keeps the applied theme.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.selravio.launcher.RemoteThemeService;

public class LauncherStandIn extends RemoteThemeService.Stub {
    public static final String PACKAGE = "app.selravio.launcher";

    private String currentTheme = "";
    private int wallpaperApplied;

    public static LauncherStandIn install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        LauncherStandIn launcher = new LauncherStandIn();
        Intent bind = new Intent(PACKAGE + ".remote_service").setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PACKAGE, PACKAGE + ".RemoteService"), launcher);
        return launcher;
    }

    @Override
    public String getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void applyTheme(String packageName) {
        currentTheme = packageName;
        System.out.println("launcher: theme applied " + packageName);
    }

    @Override
    public void applyWallpaper() {
        wallpaperApplied++;
    }

    public int wallpaperApplied() {
        return wallpaperApplied;
    }
}
