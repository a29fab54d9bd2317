/*
 * Each accessor opens app_prefs in private mode and reads or writes one key. Writes use apply, so
 * they return before reaching disk while later reads in the process already see the value. Unset
 * booleans read as false. Unset text sizes are not stored but recomputed through FontUtils on
 * every call until a setter saves a value.
 */
package onetwothree.dev.lock.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags (rating, +1 button, premium, ads) and the clock and date text sizes, in one
 * SharedPreferences file. Premium is set only by the billing flow.
 */
public final class AppPrefs {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_RATED = "rated";
    private static final String KEY_PLUS_ONE_DISABLED = "plus_one_disabled";
    private static final String KEY_PREMIUM = "premium_user";
    private static final String KEY_ADS_REMOVED = "ads_removed";
    private static final String KEY_CLOCK_TEXT_SIZE = "clock_text_size";
    private static final String KEY_DATE_TEXT_SIZE = "date_text_size";

    private AppPrefs() {
    }

    /**
     * This is looked up anew on each call; Android keeps one SharedPreferences instance per file
     * name in a process, so all accessors share the same data.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAppRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    public static boolean isPlusOneDisabled(Context context) {
        return prefs(context).getBoolean(KEY_PLUS_ONE_DISABLED, false);
    }

    public static boolean isPremiumUser(Context context) {
        return prefs(context).getBoolean(KEY_PREMIUM, false);
    }

    public static void setPremiumUser(Context context, boolean premium) {
        prefs(context).edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    public static boolean isAdsRemoved(Context context) {
        return prefs(context).getBoolean(KEY_ADS_REMOVED, false);
    }

    public static void setAdsRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean(KEY_ADS_REMOVED, removed).apply();
    }

    /** Clock text size in pixels; computed as SplashActivity does when none is stored yet. */
    public static float getClockTextSize(Context context) {
        // The contains check separates "never stored" from a stored value, so the 0 fallback of
        // getFloat below is never reached.
        if (!prefs(context).contains(KEY_CLOCK_TEXT_SIZE)) {
            // The size is fitted for the sample "88:88" in ROBOTO_THIN with the factor 0.58, and
            // it is returned without being saved.
            return FontUtils.getFittingTextSize(context, "88:88",
                    FontUtils.getTypeface(context, FontType.ROBOTO_THIN), 0.58f);
        }
        return prefs(context).getFloat(KEY_CLOCK_TEXT_SIZE, 0f);
    }

    public static void setClockTextSize(Context context, float size) {
        // The value is stored as given, with no range check, so a zero or negative size is kept
        // and later returned by getClockTextSize.
        prefs(context).edit().putFloat(KEY_CLOCK_TEXT_SIZE, size).apply();
    }

    /** Date text size in pixels; computed as SplashActivity does when none is stored yet. */
    public static float getDateTextSize(Context context) {
        if (!prefs(context).contains(KEY_DATE_TEXT_SIZE)) {
            // As for the clock, the size is fitted for the sample text in ROBOTO_LIGHT with the
            // factor 0.54, and it is not saved.
            return FontUtils.getFittingTextSize(context, "MMM MMM 30 MM 88",
                    FontUtils.getTypeface(context, FontType.ROBOTO_LIGHT), 0.54f);
        }
        return prefs(context).getFloat(KEY_DATE_TEXT_SIZE, 0f);
    }

    public static void setDateTextSize(Context context, float size) {
        // Once this is called, getDateTextSize returns the stored value and stops recomputing.
        prefs(context).edit().putFloat(KEY_DATE_TEXT_SIZE, size).apply();
    }
}
