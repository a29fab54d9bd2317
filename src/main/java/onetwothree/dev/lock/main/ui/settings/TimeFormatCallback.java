/*
 * Saves the time format as soon as a row is picked: position 0 stores the 24 hour clock, and any
 * other position stores the 12 hour one.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.util.SettingsHelper;

/**
 * Time format dialog: position 0 of time_formats is the 24 hour clock, 1 the 12 hour one.
 */
class TimeFormatCallback implements MaterialDialog.ListCallbackSingleChoice {

    final SettingsActivity activity;

    TimeFormatCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        SettingsHelper.set24HourFormat(activity.getApplicationContext(), which == 0);
        // Returning true lets the picked row become the selected one.
        return true;
    }
}
