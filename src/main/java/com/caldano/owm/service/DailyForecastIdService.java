/*
 * Asks for the daily forecast by stored city id each time it is started. Without an id it reports
 * a NO_CITY_ID failure to OpenWeatherMapClient at once; otherwise it enqueues an asynchronous call
 * whose callback hands the response to updateDailyForecast. No location fix is involved, so
 * removeUpdates has nothing to stop.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.text.TextUtils;

import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.DailyForecastResponse;

/**
 * Daily forecast (FORECAST_DAYS days) for the stored custom location id; no location fix is needed.
 */
public class DailyForecastIdService extends AbstractOWMService {

    @Override
    protected void removeUpdates() {
        // does nothing, as there are no updates
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept in the field so the failure bundle and the callback can name who asked; null when
        // the intent lacks the extra.
        requestSourceExtra = intent.getStringExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE);

        String customId = OpenWeatherMapClient.get().getCustomLocation();
        // TextUtils.isEmpty treats a null id and an empty id alike.
        if (TextUtils.isEmpty(customId)) {
            OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST_BY_ID, RequestFailureCause.NO_CITY_ID));
        } else {
            RestClient.get().getDailyForecast(customId, OpenWeatherMapClient.FORECAST_DAYS)
                    .enqueue(new UpdateCallback<DailyForecastResponse>(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST_BY_ID, RequestFailureCause.LOCATION) {
                        @Override
                        void deliver(DailyForecastResponse response) {
                            OpenWeatherMapClient.get().updateDailyForecast(response);
                        }
                    });
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
