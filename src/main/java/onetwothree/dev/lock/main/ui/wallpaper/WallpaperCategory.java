/*
 * Each constant keeps its drawable ids in declaration order, which is the order
 * PreloadedWallpapersActivity shows them in; the activity reads the package-private array
 * directly.
 */
package onetwothree.dev.lock.main.ui.wallpaper;

import manytimeupload.tek.lockscreenos10.R;

/** The preloaded wallpaper sets, each with its drawables. */
public enum WallpaperCategory {
    STANDARD(R.drawable.wallpaper_standard_1, R.drawable.wallpaper_standard_2, R.drawable.wallpaper_standard_3),
    PREMIUM(R.drawable.wallpaper_premium_1, R.drawable.wallpaper_premium_2, R.drawable.wallpaper_premium_3);

    final int[] wallpapers;

    WallpaperCategory(int... wallpapers) {
        this.wallpapers = wallpapers;
    }
}
