package android.app.wallpaper;

/**
 * An empty stand-in for this Android 16 class, which SDK 35 lacks: Robolectric 4.18.1's
 * ShadowWallpaperManager names it, and cannot load without it.
 */
public final class WallpaperDescription
{
}
