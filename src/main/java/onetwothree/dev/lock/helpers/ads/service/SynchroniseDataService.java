package onetwothree.dev.lock.helpers.ads.service;

import android.content.Intent;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import onetwothree.dev.lock.helpers.ads.NotificationAd;

/**
 * The periodic task Splash schedules: each run sends the broadcast NotificationAd handles, which
 * fetches the promo notification settings and posts the notification when due.
 */
public class SynchroniseDataService extends GcmTaskService {

	@Override
	public int onRunTask(TaskParams params) {
		sendBroadcast(new Intent(this, NotificationAd.class));
		return RESULT_SUCCESS;
	}
}
