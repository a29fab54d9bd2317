package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

/**
 * Click listener of the +1 button: starts the +1 intent the button hands over.
 */
class PlusOneInitListener implements PlusOneButton.OnPlusOneClickListener {

    final SettingsActivity activity;

    PlusOneInitListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlusOneClick(Intent intent) {
        activity.startActivityForResult(intent, 0);
    }
}
