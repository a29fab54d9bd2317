/*
 * Formats one Unix timestamp, in seconds or milliseconds, as weekday, month, day, clock time or a
 * relative age. Each pattern call builds a fresh SimpleDateFormat in the device's default locale
 * and time zone, while the 24-hour preference and the "just now" text are read once at
 * construction.
 */
package onetwothree.dev.lock.main.weather;

import android.content.Context;
import android.text.format.DateUtils;

import manytimeupload.tek.lockscreenos10.R;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {

    private final long timestamp;
    private final boolean use24Hour;
    // timestamp is in seconds unless this is set
    private boolean isMillis = false;
    private String fallbackText;

    public TimeFormatter(Context context, long unixTimestamp) {
        timestamp = unixTimestamp;
        use24Hour = SettingsHelper.is24HourFormat(context.getApplicationContext());
        fallbackText = context.getResources().getString(R.string.weather_updated_just_now);
    }

    public TimeFormatter(Context context, long unixTimestamp, boolean isMillis) {
        this(context, unixTimestamp);
        // Set after chaining, so the seconds default is overridden only through this constructor.
        this.isMillis = isMillis;
    }

    public String formatWeekday() {
        return format("EEE");
    }

    public String formatWeekdayLong() {
        return format("EEEE");
    }

    public String formatMonth() {
        return format("MMM");
    }

    public String formatDayOfMonth() {
        return format("d");
    }

    public String formatDate() {
        // Three separate format calls, giving e.g. "Tue, Mar 4" in an English locale.
        return formatWeekday() + ", " + formatMonth() + " " + formatDayOfMonth();
    }

    public String formatTime() {
        return use24Hour ? format("H:mm") : format("h a");
    }

    public String format(String pattern) {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        Date date = isMillis ? new Date(timestamp) : new Date(timestamp * 1000L);
        return sdf.format(date);
    }

    public String formatRelative() {
        final long time = isMillis ? timestamp : timestamp * 1000L;
        long now = System.currentTimeMillis();
        // Only ages over one minute get the relative string, with minute resolution: 90 seconds
        // old gives 90000 > 60000 and "1 minute ago"; 30 seconds old, or a future time, gives the
        // just-now text.
        if (now - time > DateUtils.MINUTE_IN_MILLIS) {
            return (String) DateUtils.getRelativeTimeSpanString(time, now,
                    DateUtils.MINUTE_IN_MILLIS);
        } else {
            return fallbackText;
        }
    }

}
