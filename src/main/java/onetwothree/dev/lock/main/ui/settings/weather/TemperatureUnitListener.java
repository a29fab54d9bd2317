/*
 * Handles a tap in the temperature-unit dialog by saving the chosen unit and closing the dialog.
 */
package onetwothree.dev.lock.main.ui.settings.weather;

import android.content.DialogInterface;

import com.caldano.lockscreentemplate.util.SettingsHelper;

class TemperatureUnitListener implements DialogInterface.OnClickListener {
    final WeatherActivity activity;

    TemperatureUnitListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes follow the array in showUnitsDialog, where 0 is °C and 1 is °F; any other value
        // does nothing. Updating activity.celsius makes the next dialog preselect the new unit.
        switch(which) {
            case 0:
                SettingsHelper.setCelsius(activity.getApplicationContext(), true);
                activity.celsius = true;
                activity.unitsDialog.dismiss();
                break;
            case 1:
                SettingsHelper.setCelsius(activity.getApplicationContext(), false);
                activity.celsius = false;
                activity.unitsDialog.dismiss();
                break;
        }
    }
}
