package android.app.wallpaper;

/**
 * Test-only placeholder for a class that SDK 36 adds and SDK 35 lacks: Robolectric 4.18.1's
 * WallpaperManager shadow names it in method signatures, so it must resolve for the shadow to load.
 */
public final class WallpaperDescription {
}
