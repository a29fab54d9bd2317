// Stand-in for Google Play services' com.google.android.gms.gcm.GcmNetworkManager: not the real SDK; a
// periodic task is a repeating AlarmManager alarm that starts the task's GcmTaskService with its tag,
// replacing the alarm of a task with the same tag; alarms are not kept across reboots.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

public class GcmNetworkManager {

    static final String EXTRA_TAG = "com.google.android.gms.gcm.EXTRA_TAG";

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(PeriodicTask task) {
        Intent intent = new Intent(context, task.service)
                .setData(Uri.fromParts("gcm", task.tag, null))
                .putExtra(EXTRA_TAG, task.tag);
        PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long period = task.periodSeconds * 1000;
        long firstRun = SystemClock.elapsedRealtime() + period - task.flexSeconds * 1000;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setInexactRepeating(AlarmManager.ELAPSED_REALTIME, firstRun, period, operation);
    }
}
