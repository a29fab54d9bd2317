// Stand-in for Google Play services' com.google.android.gms.gcm.GcmTaskService: not the real SDK; each
// start by GcmNetworkManager's alarm runs onRunTask on a worker thread, then stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmTaskService extends Service {

    public static final int RESULT_SUCCESS = 0;

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String tag = intent != null ? intent.getStringExtra(GcmNetworkManager.EXTRA_TAG) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tag != null) {
                        Log.i("GcmTaskService", "task " + tag + " result " + onRunTask(new TaskParams()));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmTaskService " + tag).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
