package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import onetwothree.dev.lock.analytics.Analytics;
import onetwothree.dev.lock.main.util.AppPrefs;

/**
 * Rate button of the rate dialog: opens the app's store page, marks the app rated and closes the
 * dialog.
 */
class RateButtonListener implements View.OnClickListener {

    final SettingsActivity activity;
    final AlertDialog dialog;

    RateButtonListener(SettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity.getApplicationContext(), "RATE DIALOG RATE");
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        AppPrefs.setRated(activity.getApplicationContext(), true);
        dialog.dismiss();
    }
}
