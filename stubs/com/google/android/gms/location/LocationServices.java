// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: not the real SDK;
// the fused location API is served by the platform LocationManager: the newest last known fix, then the
// enabled providers' fixes, go to the listener on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final class FusedLocationProviderApi {

        private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

        /**
         * Here requestLocationUpdates and removeLocationUpdates return nothing, where the real
         * ones return a PendingResult<Status> that the caller can await or give a result callback.
         */
        public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            checkConnected(client);
            removeLocationUpdates(client, listener);
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Forwarder forwarder = new Forwarder(manager, listener);
            forwarders.put(listener, forwarder);
            client.whenDisconnected(new Runnable() {
                @Override
                public void run() {
                    remove(listener);
                }
            });
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (forwarder.last == null || last.getTime() > forwarder.last.getTime())) {
                    forwarder.last = last;
                }
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // the passive provider repeats the others' fixes
                    manager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder, Looper.getMainLooper());
                }
            }
            if (forwarder.last != null) {
                forwarder.handler.post(forwarder);
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            checkConnected(client);
            remove(listener);
        }

        private void remove(LocationListener listener) {
            Forwarder forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                forwarder.handler.removeCallbacks(forwarder);
                forwarder.manager.removeUpdates(forwarder);
            }
        }

        private static void checkConnected(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }
    }

    /** Hands the platform's fixes (and, as a Runnable, the last known one) to a gms listener. */
    private static final class Forwarder implements android.location.LocationListener, Runnable {

        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationManager manager;
        final LocationListener listener;
        Location last;

        Forwarder(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onLocationChanged(last);
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        // Abstract before API 30: a fix is all the gms listener takes.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
