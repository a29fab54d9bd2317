package onetwothree.dev.lock.main.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import manytimeupload.tek.lockscreenos10.R;

import onetwothree.dev.lock.analytics.Analytics;
import onetwothree.dev.lock.main.util.AppPrefs;

/**
 * Rate button of the rate dialog: opens the app's store page and marks the app rated; without
 * an app store it says so.
 */
class RateButtonListener implements View.OnClickListener {

    final SettingsActivity activity;

    RateButtonListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity.getApplicationContext(), "RATE DIALOG RATE");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            AppPrefs.setRated(activity.getApplicationContext(), true);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.rate_no_store, Toast.LENGTH_SHORT).show();
        }
    }
}
