/*
 * Drives the custom-location switch: checking it opens the location search, unchecking it clears
 * the stored location, and the location row's visibility follows the switch in both cases.
 */
package onetwothree.dev.lock.main.ui.settings.weather;

import android.content.Intent;
import android.widget.CompoundButton;

import com.caldano.owm.service.OpenWeatherMapClient;

class CustomLocationCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final WeatherActivity activity;

    CustomLocationCheckedListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The search opens only when no location is stored yet, so the setChecked(true) calls made
        // during WeatherActivity setup and result handling do not reopen it.
        if(isChecked && !OpenWeatherMapClient.get().isCustomLocationEnabled()) {
            activity.startActivityForResult(new Intent(activity, SearchLocationActivity.class), 6969);
        } else if(!isChecked) {
            OpenWeatherMapClient.get().clearLocation();
        }
        activity.setCustomLocationVisible(isChecked);
    }
}
