package app.selravio.launcher;

/** The launcher's theme service, bound by the theme's main screen to apply this theme. */
interface RemoteThemeService {
    String getCurrentTheme();
    void applyTheme(String packageName);
    void applyWallpaper();
}
