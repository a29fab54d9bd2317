// Stand-in for Google Play services' com.google.android.gms.gcm.GcmTaskService: not the real SDK; each
// start by GcmNetworkManager's alarm runs onRunTask on a worker thread when the task's network need is
// met (else the run waits for the next period), then stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmTaskService extends Service {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String tag = intent != null ? intent.getStringExtra(GcmNetworkManager.EXTRA_TAG) : null;
        final int requiredNetwork = intent != null ? intent.getIntExtra(GcmNetworkManager.EXTRA_REQUIRED_NETWORK, PeriodicTask.NETWORK_STATE_ANY) : PeriodicTask.NETWORK_STATE_ANY;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!networkMet(requiredNetwork)) {
                        Log.i("GcmTaskService", "task " + tag + " waits: no network it may use");
                    } else if (tag != null) {
                        Log.i("GcmTaskService", "task " + tag + " result " + onRunTask(new TaskParams(tag)));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmTaskService " + tag).start();
        return START_NOT_STICKY;
    }

    private boolean networkMet(int requiredNetwork) {
        if (requiredNetwork == PeriodicTask.NETWORK_STATE_ANY) {
            return true;
        }
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected()
                && (requiredNetwork != PeriodicTask.NETWORK_STATE_UNMETERED || !connectivity.isActiveNetworkMetered());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
