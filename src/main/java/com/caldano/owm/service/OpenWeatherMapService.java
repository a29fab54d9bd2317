/*
 * Runs a location-based weather request by first getting a location fix from the Play Services
 * fused location provider. onCreate builds a Google API client wired to this object's callbacks.
 * onStartCommand records the request source and type from the intent, checks working conditions
 * and then connects the client, and onConnected subscribes the subclass's locationListener to
 * updates. If conditions fail, subscribing fails or the connection fails, the error goes to
 * OpenWeatherMapClient as an ErrorBundle and the service stops. A subclass must set
 * locationListener before onStartCommand runs, because it is used there at once.
 */
package com.caldano.owm.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public abstract class OpenWeatherMapService extends AbstractOWMService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String ACTION_UPDATE_WEATHER = "com.caldano.weather.ACTION_UPDATE_WEATHER";
    public static final String ACTION_UPDATE_FORECAST = "com.caldano.weather.ACTION_UPDATE_FORECAST";
    public static final String ACTION_UPDATE_DAILY_FORECAST = "com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST";

    private static final String TAG = "AbstractOWMService";

    /**
     * Assigned by subclasses, for example in the WeatherService constructor; used both in
     * onStartCommand and when subscribing or removing updates.
     */
    protected RequestLocationListener locationListener;
    /**
     * Left at its defaults; no interval or priority is set in this class.
     */
    private final LocationRequest locationRequest = new LocationRequest();
    private GoogleApiClient googleApiClient;
    /**
     * Holds the type from the most recent start and is used in every ErrorBundle built here.
     */
    protected RequestType requestType;


    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate()");

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");

        // The requestSourceExtra field is inherited; it is also copied into the listener so that
        // its callbacks can report failures for the same source.
        requestSourceExtra = intent.getStringExtra("com.caldano.owm.extra_request_source");

        locationListener.setRequestSourceExtra(requestSourceExtra);

        // An action matching none of the cases leaves requestType as it was from an earlier start,
        // or null on the first start.
        switch (intent.getAction()) {
            case ACTION_UPDATE_WEATHER:
                requestType = RequestType.WEATHER_REQUEST;
                break;
            case ACTION_UPDATE_FORECAST:
                requestType = RequestType.FORECAST_REQUEST;
                break;
            case ACTION_UPDATE_DAILY_FORECAST:
                requestType = RequestType.DAILY_FORECAST_REQUEST;
                break;
        }

        WorkingConditionResolver wrkCondCheck = new WorkingConditionResolver(this);
        if (!wrkCondCheck.check()) {
            OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.LOCATION));
            stopSelf();
            return START_NOT_STICKY;
        }

        // connect() is asynchronous; the outcome arrives later in onConnected or
        // onConnectionFailed.
        googleApiClient.connect();

        // START_STICKY_COMPATIBILITY is 0, so the result is just START_REDELIVER_INTENT, and the
        // intent is redelivered if the process is killed.
        return START_REDELIVER_INTENT | START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");

        googleApiClient.disconnect();

        super.onDestroy();
    }

    @Override
    protected void removeUpdates() {
        Log.i(TAG, "removeUpdates()");
        // Any IllegalStateException from the fused API is logged and ends the service instead of
        // spreading further.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
            stopSelf();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "onConnected()");
        try {
            // Updates are only requested once the client is connected. Any failure to subscribe
            // is reported to the caller as LOCATION and ends the service.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.LOCATION));
            stopSelf();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "onConnectionSuspended()");
        // Updates are only removed here; no failure is reported, and the service stops only if the
        // removal throws.
        removeUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed()");
        removeUpdates();
        // Uses the GOOGLE_PLAY_SERVICES cause, so callers can tell this case apart from the
        // LOCATION failures above.
        OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, RequestFailureCause.GOOGLE_PLAY_SERVICES));
        stopSelf();
    }
}
