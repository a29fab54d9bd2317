/*
 * Gets current weather for the user's custom city id rather than for a location fix.
 * onStartCommand reads the id from the client and reports NO_CITY_ID if it is empty; otherwise it
 * queues an asynchronous Retrofit call. A response with both coordinates gets its name replaced by
 * one resolved from those coordinates when one is found, is stamped with the current time and goes
 * to the client. A response without coordinates is reported as LOCATION, and a transport error as
 * NETWORK.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.Coord;
import com.caldano.owm.schema.WeatherResponse;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WeatherIdService extends AbstractOWMService {

    public static final String TAG = "WeatherIdService";


    /**
     * No location subscription is made, so there is nothing to remove.
     */
    @Override
    protected void removeUpdates() {
        // does nothing, as there are no updates
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        requestSourceExtra = intent.getStringExtra("com.caldano.owm.extra_request_source");

        String customId = OpenWeatherMapClient.get().getCustomLocation();
        // isEmpty covers both null and "", so both lead to a NO_CITY_ID failure.
        if (TextUtils.isEmpty(customId)) {
            ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST_BY_ID, RequestFailureCause.NO_CITY_ID);
            OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
        } else {
            // enqueue returns at once; the callbacks below run after onStartCommand has already
            // returned.
            Call<WeatherResponse> call = RestClient.get().getWeather(customId);
            call.enqueue(new Callback<WeatherResponse>() {
                @Override
                public void onResponse(Response<WeatherResponse> response, Retrofit retrofit) {
                    Log.i(TAG, "success()");
                    // A missing body or missing coordinates counts as LOCATION, not NETWORK,
                    // because the coordinates are needed to look up the name.
                    if (validResponse(response)) {
                        WeatherResponse weatherResponse = response.body();

                        final Coord coordInfo = weatherResponse.getCoord();
                        final String currentLocationName = LocationNameRetriever.getLocationName(WeatherIdService.this.getApplicationContext(),
                                coordInfo.getLatitude(), coordInfo.getLongitude());

                        // When no name is found, the name from the server response is kept.
                        if (currentLocationName != null) {
                            Log.i(TAG, "Changing location from \"" + weatherResponse.getName() + "\" to \"" + currentLocationName + "\"");
                            weatherResponse.setName(currentLocationName);
                        }
                        weatherResponse.setFixTimeNow();
                        OpenWeatherMapClient.get().updateWeather(weatherResponse);
                    } else {
                        ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST_BY_ID, RequestFailureCause.LOCATION);
                        OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.i(TAG, "error: " + t.getMessage());
                    ErrorBundle errorBundle = new ErrorBundle(requestSourceExtra, RequestType.WEATHER_REQUEST_BY_ID, RequestFailureCause.NETWORK);
                    OpenWeatherMapClient.get().notifyRequestFailed(errorBundle);
                }

                // Checks each link of the chain, since the code above reads the latitude and
                // longitude without further null checks.
                private boolean validResponse(Response<WeatherResponse> response) {
                    return response != null
                            && response.body() != null
                            && response.body().getCoord() != null
                            && response.body().getCoord().getLatitude() != null
                            && response.body().getCoord().getLongitude() != null;
                }
            });
        }
        // The start mode comes from AbstractOWMService.
        return super.onStartCommand(intent, flags, startId);
    }


}
