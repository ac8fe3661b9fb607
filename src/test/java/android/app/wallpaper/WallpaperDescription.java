package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type in its methods, so on SDK 35
 * the shadow can't be read and WallpaperManager fails to load; this empty class lets it load.
 */
public final class WallpaperDescription {
}
