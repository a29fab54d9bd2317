package onetwothree.dev.lock.main.ui.settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.util.SettingsHelper;

/**
 * Unlock text dialog: the positive button hands the typed text here, and it is stored as the lock
 * screen's unlock text.
 */
class UnlockTextInputCallback implements MaterialDialog.InputCallback {

    final SettingsActivity activity;

    UnlockTextInputCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        SettingsHelper.setUnlockText(activity.getApplicationContext(), input.toString());
    }
}
