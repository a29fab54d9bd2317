/*
 * Click handler for the refresh icon: each click asks the weather client for all updates, and the
 * rotation starts only if the owner's animating flag is false.
 */
package onetwothree.dev.lock.main.weather;

import android.view.View;

import com.caldano.owm.service.OpenWeatherMapClient;

class RefreshClickListener implements View.OnClickListener {

    final WeatherForecastView owner;

    RefreshClickListener(WeatherForecastView view){
        owner = view;
    }

    @Override
    public void onClick(View v) {
        OpenWeatherMapClient.get().requestAllUpdates();
        if(!owner.animating){
            owner.startRefreshAnimation();
        }
    }

}
