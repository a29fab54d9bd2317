package onetwothree.dev.lock.main.ui.settings;

import android.view.View;
import android.widget.EditText;

import manytimeupload.tek.lockscreenos10.R;

/**
 * Submit button of PinActivity's recovery email part. A valid email is saved and the PIN pad
 * shown; an invalid one is refused with an error on the field.
 */
class ForgotPasswordListener implements View.OnClickListener {

    final PinActivity activity;
    final EditText emailInput;

    ForgotPasswordListener(PinActivity activity, EditText emailInput) {
        this.activity = activity;
        this.emailInput = emailInput;
    }

    @Override
    public void onClick(View v) {
        if (activity.saveRecoveryEmail(emailInput.getText())) {
            activity.findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
            activity.pinContainer.setVisibility(View.VISIBLE);
        } else {
            emailInput.setError(activity.getString(R.string.email_invalid));
        }
    }
}
