/*
 * Decides whether a weather request can run and, when called from an activity, offers to open
 * location settings. check() reads whether the GPS and network location providers are enabled and
 * whether an active network is connected. With custom location off, both providers must be on;
 * with it on, only a connected network is needed. resolveConditions runs check and, if it fails
 * and the context is an Activity, shows a dialog whose positive button opens the location settings
 * screen for a result.
 */
package com.caldano.owm.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.caldano.owm.R;

public class WorkingConditionResolver {

    /**
     * Request code that the calling activity gets back in onActivityResult after the settings
     * screen closes.
     */
    public static final int REQUEST_ENABLE_LOCATION = 1000;

    private static final String TAG = "WorkCondResolvr";

    final Context context;

    public WorkingConditionResolver(Context context) {
        this.context = context;
    }

    public boolean check() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        boolean networkConnection = false;
        // An exception leaves the remaining flags false. For example, if reading the network
        // provider throws, check returns false in location mode even when GPS is on.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            networkConnection = activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }

        if (!OpenWeatherMapClient.get().isCustomLocationEnabled()) {
            // For example, GPS on with the network provider off gives false, even on a connected
            // Wi-Fi network.
            return gps_enabled && network_enabled;
        } else {
            // A custom city needs no location fix, so only connectivity matters here.
            return networkConnection;
        }
    }

    public boolean resolveConditions() {
        boolean conditionsMet = check();
        if (!conditionsMet) {
            // With a non-Activity context, such as a service, no dialog is shown and only the
            // result is returned.
            if (context instanceof Activity) {
                new AlertDialogWrapper.Builder(context)
                        .setMessage(context.getResources().getString(R.string.gps_network_not_enabled))
                        .setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                ((Activity) context).startActivityForResult(myIntent, REQUEST_ENABLE_LOCATION);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
        // The value shows the state before the dialog; any change the user then makes in settings
        // is not reflected in it.
        return conditionsMet;
    }
}
