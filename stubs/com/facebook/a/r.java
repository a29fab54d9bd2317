// Stand-in for Facebook's app events logger com.facebook.appevents.AppEventsLogger (shrunk name
// com.facebook.a.r): not the real SDK; a(context) activateApp, b(context) deactivateApp: the events and
// the session length are written to the log, nothing is sent.
package com.facebook.a;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public final class r {

    private static final String TAG = "AppEvents";
    private static long activatedAt;

    public static void a(Context context) {
        activatedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "activate app " + context.getPackageName());
    }

    public static void b(Context context) {
        long seconds = activatedAt == 0 ? 0 : (SystemClock.elapsedRealtime() - activatedAt) / 1000;
        Log.i(TAG, "deactivate app " + context.getPackageName() + " after " + seconds + " s");
    }
}
