/*
 * Saves the notification style picked in the SettingsActivity single-choice dialog by storing a
 * layout resource id under SettingsHelper.NOTIFICATION_LAYOUT. Indices 0 and 1 are saved for every
 * user. Indices 2 to 5 are saved only when the activity's premiumUser flag is set; otherwise the
 * InAppBilling screen is opened and nothing is stored.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import manytimeupload.tek.lockscreenos10.R;

class NotificationStyleListener implements MaterialDialog.ListCallbackSingleChoice {

    /**
     * Serves as the Context for the preference write and as the source of premiumUser, which is
     * read at the moment of the tap.
     */
    final SettingsActivity activity;

    NotificationStyleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

        // which is the zero-based position of the chosen item, so the dialog's list order must
        // match these cases; an index above 5 stores nothing.
        switch (which) {
            case 0:
                SettingsHelper.putInt(activity, SettingsHelper.NOTIFICATION_LAYOUT, R.layout.notification_ios10);
                break;

            case 1:
                SettingsHelper.putInt(activity, SettingsHelper.NOTIFICATION_LAYOUT, R.layout.notification_ios10dark);
                break;

            case 2:
                if (activity.premiumUser) {
                    SettingsHelper.putInt(activity, SettingsHelper.NOTIFICATION_LAYOUT, R.layout.notification_marshmallow);
                } else {
                    Intent i = new Intent(activity, InAppBilling.class);
                    activity.startActivity(i);
                }
                break;

            case 3:
                if (activity.premiumUser) {
                    SettingsHelper.putInt(activity, SettingsHelper.NOTIFICATION_LAYOUT, R.layout.notification_marshmallow_dark);
                } else {
                    Intent i = new Intent(activity, InAppBilling.class);
                    activity.startActivity(i);
                }
                break;

            case 4:
                if (activity.premiumUser) {
                    SettingsHelper.putInt(activity, SettingsHelper.NOTIFICATION_LAYOUT, R.layout.notification_condensed);
                } else {
                    Intent i = new Intent(activity, InAppBilling.class);
                    activity.startActivity(i);
                }
                break;

            case 5:
                if (activity.premiumUser) {
                    SettingsHelper.putInt(activity, SettingsHelper.NOTIFICATION_LAYOUT, R.layout.notification_condensed_dark);
                } else {
                    Intent i = new Intent(activity, InAppBilling.class);
                    activity.startActivity(i);
                }
                break;
        }

        // Returning true lets the dialog accept the selection whichever branch ran.
        return true;
    }

}
