package onetwothree.dev.lock.main.ui.settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.util.SettingsHelper;

/**
 * Buttons of the unlock text dialog. Positive is saved by UnlockTextInputCallback, which the
 * dialog calls right after this one; "clear" clears the stored text.
 */
class UnlockTextButtonCallback extends MaterialDialog.ButtonCallback {

    final SettingsActivity activity;

    UnlockTextButtonCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        SettingsHelper.setUnlockText(activity.getApplicationContext(), "");
    }
}
