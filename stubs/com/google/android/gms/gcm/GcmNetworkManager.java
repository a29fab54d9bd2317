// Stand-in for Google Play services' com.google.android.gms.gcm.GcmNetworkManager: not the real SDK; a
// periodic task is a repeating AlarmManager alarm that starts the task's GcmTaskService with its tag;
// persisted tasks are kept in preferences and scheduled again by BootReceiver after a reboot.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

public class GcmNetworkManager {

    static final String EXTRA_TAG = "com.google.android.gms.gcm.EXTRA_TAG";
    static final String EXTRA_REQUIRED_NETWORK = "com.google.android.gms.gcm.EXTRA_REQUIRED_NETWORK";
    private static final String PREFS = "com.google.android.gms.gcm.persisted_tasks";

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
                .putExtra(EXTRA_TAG, task.tag)
                .putExtra(EXTRA_REQUIRED_NETWORK, task.requiredNetwork);
        if (!task.updateCurrent && PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long period = task.periodSeconds * 1000;
        long firstRun = SystemClock.elapsedRealtime() + period - task.flexSeconds * 1000;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setInexactRepeating(AlarmManager.ELAPSED_REALTIME, firstRun, period, operation);

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (task.persisted) {
            editor.putString(task.tag, task.service.getName() + "|" + task.periodSeconds + "|" + task.flexSeconds + "|" + task.requiredNetwork);
        } else {
            editor.remove(task.tag);
        }
        editor.apply();
    }

    /** Declared in the manifest for BOOT_COMPLETED: alarms do not outlive a reboot, persisted tasks do. */
    public static class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                return;
            }
            GcmNetworkManager manager = getInstance(context);
            Map<String, ?> tasks = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
            for (Map.Entry<String, ?> entry : tasks.entrySet()) {
                String[] fields = String.valueOf(entry.getValue()).split("\\|");
                try {
                    manager.schedule(new PeriodicTask.Builder()
                            .setService(Class.forName(fields[0]).asSubclass(GcmTaskService.class))
                            .setTag(entry.getKey())
                            .setPeriod(Long.parseLong(fields[1]))
                            .setFlex(Long.parseLong(fields[2]))
                            .setRequiredNetwork(Integer.parseInt(fields[3]))
                            .setUpdateCurrent(true)
                            .setPersisted(true)
                            .build());
                } catch (ClassNotFoundException e) {
                    Log.w("GcmNetworkManager", "task " + entry.getKey() + ": its service is gone", e);
                }
            }
        }
    }
}
