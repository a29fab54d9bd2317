package onetwothree.dev.lock.main.ui.settings;

import android.support.v7.app.AlertDialog;
import android.view.View;

import onetwothree.dev.lock.analytics.Analytics;

/**
 * "Later" on the rate dialog: closes it; it shows again after the next activity result.
 */
class RateLaterListener implements View.OnClickListener {

    final SettingsActivity activity;
    final AlertDialog dialog;

    RateLaterListener(SettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity.getApplicationContext(), "RATE DIALOG LATER");
        dialog.dismiss();
    }
}
