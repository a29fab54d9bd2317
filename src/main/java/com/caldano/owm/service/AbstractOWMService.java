package com.caldano.owm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the six update services, started by RequestReceiver; none is bound. */
public abstract class AbstractOWMService extends Service {

    /** The request source extra of the intent being served (see OpenWeatherMapClient). */
    protected String requestSourceExtra;

    /** Stops whatever updates the service asked for. */
    protected abstract void removeUpdates();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
