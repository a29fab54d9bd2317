// Stand-in for the Inside ad SDK's inside.android.sdk.InsideAppEvent: not the real SDK; the event is
// written to the log, nothing is sent.
package inside.android.sdk;

import android.app.Activity;
import android.util.Log;

public final class InsideAppEvent {

    public static void onCreateMainActivity(Activity activity) {
        Log.i("InsideAppEvent", "main activity created: " + activity.getClass().getName());
    }
}
