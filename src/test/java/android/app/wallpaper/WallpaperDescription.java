/*
 * Test-host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which SDK 35's android-all lacks, so loading WallpaperManager fails without it. DroidParts
 * loads WallpaperManager when it injects a system service (SdCardActivity's StorageManager).
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
