package com.caldano.owm.service;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

import java.lang.ref.WeakReference;

/**
 * Receives the location fix for a service. Subclasses start their request and then call
 * super.onLocationChanged, which ends the updates and the service: one fix serves one request.
 */
public abstract class RequestLocationListener<T extends AbstractOWMService> implements LocationListener {

    protected final WeakReference<T> serviceContext;
    protected String requestSourceExtra;

    protected RequestLocationListener(WeakReference<T> serviceContext) {
        this.serviceContext = serviceContext;
    }

    public void setRequestSourceExtra(String requestSourceExtra) {
        this.requestSourceExtra = requestSourceExtra;
    }

    @Override
    public void onLocationChanged(Location location) {
        T service = serviceContext.get();
        if (service != null) {
            service.removeUpdates();
            service.stopSelf();
        }
    }
}
