// Stand-in for Facebook's app events logger com.facebook.appevents.AppEventsLogger: not the real SDK (it
// needs the app's Facebook app id); activateApp and deactivateApp: the events and the session length are
// written to the log, nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public final class AppEventsLogger {

    private static final String TAG = "AppEvents";
    private static long activatedAt;

    public static void activateApp(Context context) {
        activatedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "activate app " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        long seconds = activatedAt == 0 ? 0 : (SystemClock.elapsedRealtime() - activatedAt) / 1000;
        Log.i(TAG, "deactivate app " + context.getPackageName() + " after " + seconds + " s");
    }
}
