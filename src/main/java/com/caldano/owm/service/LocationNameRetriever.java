package com.caldano.owm.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** The place name the platform Geocoder gives for a position. */
public class LocationNameRetriever {

    private static final String TAG = "LocationNameRetriever";

    /** The locality at the position, or null when there is no Geocoder, no address or no locality. */
    public static String getLocationName(Context context, double latitude, double longitude) {
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "no location name: " + e.getMessage());
            return null;
        }
    }
}
