package onetwothree.dev.lock.main.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

public final class FontUtils {

    private static final float REFERENCE_TEXT_SIZE = 100f;
    private static final Map<FontType, Typeface> TYPEFACES = new EnumMap<>(FontType.class);

    private FontUtils() {
    }

    /** Loads the font from assets once and reuses it afterwards. */
    public static synchronized Typeface getTypeface(Context context, FontType fontType) {
        Typeface typeface = TYPEFACES.get(fontType);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontType.assetPath);
            TYPEFACES.put(fontType, typeface);
        }
        return typeface;
    }

    /**
     * Returns the text size in pixels at which text, drawn in typeface, is as wide as the given
     * fraction of the display width.
     */
    public static float getFittingTextSize(Context context, String text, Typeface typeface, float fractionOfScreenWidth) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(REFERENCE_TEXT_SIZE);
        float textWidth = paint.measureText(text);
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        return REFERENCE_TEXT_SIZE * displayWidth * fractionOfScreenWidth / textWidth;
    }
}
