/*
 * Fetches the daily forecast for the device position. The constructor installs the listener; when
 * a fix arrives, the listener enqueues the request by latitude and longitude, gives the response
 * to OpenWeatherMapClient.updateDailyForecast, and then lets the base listener end the updates and
 * stop the service.
 */
package com.caldano.owm.service;

import android.location.Location;

import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.DailyForecastResponse;

import java.lang.ref.WeakReference;

/**
 * Daily forecast (FORECAST_DAYS days) for the device location, requested when a fix arrives.
 */
public class DailyForecastService extends OpenWeatherMapService {

    public DailyForecastService() {
        locationListener = new DailyForecastLocationListener(new WeakReference<DailyForecastService>(this));
    }

    /**
     * Being static, the listener holds no implicit reference to the service, and the weak
     * reference lets the service be collected even if the listener outlives it.
     */
    static class DailyForecastLocationListener extends RequestLocationListener<DailyForecastService> {

        DailyForecastLocationListener(WeakReference<DailyForecastService> serviceContext) {
            super(serviceContext);
        }

        @Override
        public void onLocationChanged(Location location) {
            RestClient.get().getDailyForecast(location.getLatitude(), location.getLongitude(), OpenWeatherMapClient.FORECAST_DAYS)
                    .enqueue(new UpdateCallback<DailyForecastResponse>(requestSourceExtra, RequestType.DAILY_FORECAST_REQUEST, RequestFailureCause.NETWORK) {
                        @Override
                        void deliver(DailyForecastResponse response) {
                            OpenWeatherMapClient.get().updateDailyForecast(response);
                        }
                    });
            super.onLocationChanged(location);
        }
    }
}
