package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of a later SDK in a method
 * signature; android-all 35 lacks it, so WallpaperManager could not load under test without it.
 */
public final class WallpaperDescription {
}
