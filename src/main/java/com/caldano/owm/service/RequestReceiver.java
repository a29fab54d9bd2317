/*
 * Receives weather update broadcasts and routes each one to the service that handles it. An intent
 * is accepted only if weather is enabled and both its action and its request-source extra are
 * present. Each of the six actions maps to a RequestType and a service class. dispatchRequest asks
 * the client for permission for that type: if it is granted, the same intent is sent to the
 * service, otherwise a REFRACTORY_PERIOD failure is reported.
 */
package com.caldano.owm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RequestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (OpenWeatherMapClient.get().isWeatherEnabled() && intent != null && (intent.getAction() != null)
                && intent.getStringExtra("com.caldano.owm.extra_request_source") != null) {

            String requestSourceExtra = intent.getStringExtra("com.caldano.owm.extra_request_source");

            // Actions outside the six cases are ignored without any failure being reported.
            switch (intent.getAction()) {
                case OpenWeatherMapService.ACTION_UPDATE_WEATHER:
                    dispatchRequest(context, intent, RequestType.WEATHER_REQUEST, requestSourceExtra, WeatherService.class);
                    break;
                case OpenWeatherMapService.ACTION_UPDATE_FORECAST:
                    dispatchRequest(context, intent, RequestType.FORECAST_REQUEST, requestSourceExtra, ForecastService.class);
                    break;
                case OpenWeatherMapService.ACTION_UPDATE_DAILY_FORECAST:
                    dispatchRequest(context, intent, RequestType.DAILY_FORECAST_REQUEST, requestSourceExtra, DailyForecastService.class);
                    break;
                // The by-id actions have no constants and are matched by their literal strings.
                case "com.caldano.weather.ACTION_UPDATE_WEATHER_ID":
                    dispatchRequest(context, intent, RequestType.WEATHER_REQUEST_BY_ID, requestSourceExtra, WeatherIdService.class);
                    break;
                case "com.caldano.weather.ACTION_UPDATE_FORECAST_ID":
                    dispatchRequest(context, intent, RequestType.FORECAST_REQUEST_BY_ID, requestSourceExtra, ForecastIdService.class);
                    break;
                case "com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST_ID":
                    dispatchRequest(context, intent, RequestType.DAILY_FORECAST_REQUEST_BY_ID, requestSourceExtra, DailyForecastIdService.class);

            }
        }
    }


    private void dispatchRequest(Context context, Intent intent, RequestType requestType, String requestSourceExtra, Class<? extends AbstractOWMService> requestClass) {
        OpenWeatherMapClient client = OpenWeatherMapClient.get();
        if (client.getPermissionForRequest(requestType)) {
            // setClass makes the intent explicit but keeps its action and extras, which the
            // services read in onStartCommand.
            intent.setClass(context, requestClass);
            context.startService(intent);
        } else {
            client.notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.REFRACTORY_PERIOD));
        }
    }
}
