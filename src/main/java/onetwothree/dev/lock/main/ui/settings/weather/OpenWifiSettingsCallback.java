/*
 * Positive-button callback for the no-network dialog in SearchLocationActivity; it opens the
 * system Wi-Fi settings, and the search screen stays open underneath.
 */
package onetwothree.dev.lock.main.ui.settings.weather;

import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;

class OpenWifiSettingsCallback extends MaterialDialog.ButtonCallback {
    final SearchLocationActivity activity;

    OpenWifiSettingsCallback(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
