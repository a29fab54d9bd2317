package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import onetwothree.dev.lock.analytics.Analytics;
import onetwothree.dev.lock.main.util.AppPrefs;

/**
 * Rate button of the rate dialog: opens the app's store page and marks the app rated.
 */
class RateButtonListener implements View.OnClickListener {

    final SettingsActivity activity;

    RateButtonListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity.getApplicationContext(), "RATE DIALOG RATE");
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        AppPrefs.setRated(activity.getApplicationContext(), true);
    }
}
