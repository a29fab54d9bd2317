/*
 * Broadcast receiver that, for any intent it receives, refreshes the owner's "last updated" text;
 * WeatherForecastView chooses which time broadcasts it gets.
 */
package onetwothree.dev.lock.main.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeChangeReceiver extends BroadcastReceiver{

    final WeatherForecastView owner;

    TimeChangeReceiver(WeatherForecastView view){
        owner = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.updateLastUpdated();
    }

}
