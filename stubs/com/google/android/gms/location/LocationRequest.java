// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: not the real SDK;
// the update interval handed to the platform LocationManager (the real default: one hour).
package com.google.android.gms.location;

public class LocationRequest {

    private final long interval = 60 * 60 * 1000L;

    public long getInterval() {
        return interval;
    }
}
