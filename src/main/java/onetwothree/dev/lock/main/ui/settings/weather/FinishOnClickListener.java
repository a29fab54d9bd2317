/*
 * Navigation listener that finishes the given activity; both weather settings screens use it for
 * their toolbar back arrow.
 */
package onetwothree.dev.lock.main.ui.settings.weather;

import android.app.Activity;
import android.view.View;

public class FinishOnClickListener implements View.OnClickListener {
    final Activity activity;

    public FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
