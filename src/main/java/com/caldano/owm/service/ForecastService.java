/*
 * Fetches the hourly forecast for the device position. The constructor installs the listener; on
 * the first fix, the listener enqueues the request by latitude and longitude, passes the response
 * to OpenWeatherMapClient.updateForecast, and then calls the base listener to end updates and stop
 * the service.
 */
package com.caldano.owm.service;

import android.location.Location;

import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.HourlyForecastResponse;

import java.lang.ref.WeakReference;

/**
 * Hourly forecast for the device location, requested when a fix arrives.
 */
public class ForecastService extends OpenWeatherMapService {

    public ForecastService() {
        locationListener = new ForecastLocationListener(new WeakReference<ForecastService>(this));
    }

    /**
     * Static with a weak reference, so a pending listener never keeps the service itself alive.
     */
    static class ForecastLocationListener extends RequestLocationListener<ForecastService> {

        ForecastLocationListener(WeakReference<ForecastService> serviceContext) {
            super(serviceContext);
        }

        @Override
        public void onLocationChanged(Location location) {
            RestClient.get().getForecast(location.getLatitude(), location.getLongitude())
                    .enqueue(new UpdateCallback<HourlyForecastResponse>(requestSourceExtra, RequestType.FORECAST_REQUEST, RequestFailureCause.NETWORK) {
                        @Override
                        void deliver(HourlyForecastResponse response) {
                            OpenWeatherMapClient.get().updateForecast(response);
                        }
                    });
            super.onLocationChanged(location);
        }
    }
}
