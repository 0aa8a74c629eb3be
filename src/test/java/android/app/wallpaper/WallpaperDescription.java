// Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
// method signatures, and the Android 15 (SDK 35) jar it runs here lacks it, so WallpaperManager
// could not load. The class only has to exist for the shadow's signatures to resolve.
package android.app.wallpaper;

/**
 * Keep the package and class name as they are: the signatures resolve by them.
 */
public final class WallpaperDescription {
}
