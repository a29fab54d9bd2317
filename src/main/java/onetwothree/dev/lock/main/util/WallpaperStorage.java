package onetwothree.dev.lock.main.util;

import android.content.Context;

/** Keeps the URI of the wallpaper last chosen in the app's preferences. */
public final class WallpaperStorage {

    private static final String KEY_WALLPAPER_URI = "wallpaper_uri";

    private WallpaperStorage() {
    }

    public static void saveWallpaperUri(Context context, String uri) {
        AppPrefs.prefs(context).edit().putString(KEY_WALLPAPER_URI, uri).apply();
    }
}
