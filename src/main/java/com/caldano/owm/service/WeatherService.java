/*
 * Runs a weather request by coordinates, using the location flow of OpenWeatherMapService. The
 * constructor installs a listener that keeps the service only through a weak reference, which
 * meets the base class's need for locationListener to be set before onStartCommand. For each
 * location fix the listener queues an asynchronous weather call. A response with a body has its
 * name replaced by a reverse-geocoded one if found, is stamped with the current time and is passed
 * to the client. A null body or a transport failure is reported as NETWORK.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.WeatherResponse;

import java.lang.ref.WeakReference;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WeatherService extends OpenWeatherMapService {

    private static final String TAG = "WeatherService";

    public WeatherService() {
        // Runs at construction, so the listener already exists when the base onStartCommand hands
        // it the request source.
        locationListener = new WeatherLocationListener(new WeakReference<WeatherService>(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand(): intent with action: " + intent.getAction());
        return super.onStartCommand(intent, flags, startId);
    }

    static class WeatherLocationListener extends RequestLocationListener<WeatherService> {

        protected WeatherLocationListener(WeakReference<WeatherService> serviceContext) {
            super(serviceContext);
        }

        @Override
        public void onLocationChanged(final Location location) {
            Log.i(TAG, "onLocationChanged()");

            // Every fix delivered to this listener starts its own request.
            Call<WeatherResponse> call = RestClient.get().getWeather(location.getLatitude(), location.getLongitude());
            call.enqueue(new Callback<WeatherResponse>() {
                @Override
                public void onResponse(Response<WeatherResponse> response, Retrofit retrofit) {
                    Log.i(TAG, "success()");
                    if (validResponse(response)) {
                        WeatherResponse weatherResponse = response.body();
                        Log.i(TAG, weatherResponse.toString());

                        final String currentLocationName = LocationNameRetriever.getLocationName(serviceContext.get(),
                                location.getLatitude(), location.getLongitude());
                        if (currentLocationName != null) {
                            Log.i(TAG, "Changing location from \"" + weatherResponse.getName() + "\" to \"" + currentLocationName + "\"");
                            weatherResponse.setName(currentLocationName);
                        }

                        weatherResponse.setFixTimeNow();
                        OpenWeatherMapClient.get().updateWeather(weatherResponse);
                    } else {
                        // requestSourceExtra here is the listener's own value, set through
                        // setRequestSourceExtra when the service started.
                        OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST, RequestFailureCause.NETWORK));
                    }
                }

                private boolean validResponse(Response<WeatherResponse> response) {
                    // Only the body is checked, because the name lookup uses the device's fix and
                    // not coordinates from the response.
                    return response != null && response.body() != null;
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.i(TAG, "error: " + t.getMessage());

                    ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST, RequestFailureCause.NETWORK);
                    OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                }
            });

            // The base listener's handling runs only after the weather call has been queued.
            super.onLocationChanged(location);
        }
    }
}
