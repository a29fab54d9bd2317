/*
 * Maps each bundled font to its asset path, which FontUtils loads once and caches.
 */
package onetwothree.dev.lock.main.util;

/** The fonts shipped in assets/fonts. */
public enum FontType {
    ROBOTO_THIN("fonts/Roboto-Thin.ttf"),
    ROBOTO_LIGHT("fonts/Roboto-Light.ttf");

    final String assetPath;

    FontType(String assetPath) {
        this.assetPath = assetPath;
    }
}
