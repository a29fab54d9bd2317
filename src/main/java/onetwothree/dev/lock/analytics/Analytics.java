/*
 * Writes each event as one info log line under the Analytics tag, prefixed with the calling
 * context's package name.
 */
package onetwothree.dev.lock.analytics;

import android.content.Context;
import android.util.Log;

/** Records app events in the log. */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, context.getPackageName() + ": " + event);
    }
}
