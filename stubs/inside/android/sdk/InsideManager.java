// Stand-in for the Inside ad SDK's inside.android.sdk.InsideManager: not the real SDK; debugging (the
// SDK's own log lines) is on when the "InsideSDK" log tag is loggable at DEBUG
// (adb shell setprop log.tag.InsideSDK DEBUG).
package inside.android.sdk;

import android.util.Log;

public final class InsideManager {

    private static final InsideManager INSTANCE = new InsideManager();

    private InsideManager() {
    }

    public static InsideManager getInstance() {
        return INSTANCE;
    }

    public boolean getDebugging() {
        return Log.isLoggable("InsideSDK", Log.DEBUG);
    }
}
