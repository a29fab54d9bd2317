package onetwothree.dev.lock.main.ui.settings;

import android.view.View;

/**
 * Toolbar back arrow of the notification settings: closes the screen.
 */
class NotificationBackListener implements View.OnClickListener {

    final NotificationSettingsActivity activity;

    NotificationBackListener(NotificationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
