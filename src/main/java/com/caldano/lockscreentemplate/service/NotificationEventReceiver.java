/*
 * Turns two broadcast actions into NotificationService calls. A request bundle replaces the
 * service's set of requested ids and triggers publishing. A cancel bundle asks the service to
 * cancel one notification.
 */
package com.caldano.lockscreentemplate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.budle.NotificationCancelBundle;
import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;
import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.IntentFilters;

import java.util.HashSet;

class NotificationEventReceiver extends BroadcastReceiver {

  final NotificationService service;

  NotificationEventReceiver(NotificationService service) {
    this.service = service;
  }

  @Override public void onReceive(Context context, Intent intent) {
    // The action is assumed to be non-null; any action other than these two is ignored.
    String action = intent.getAction();

    if (action.equals(IntentFilters.ACTION_NOTIFICATION_REQUEST)) {

      NotificationRequestBundle bundle =
          intent.getParcelableExtra(IntentFilters.EXTRA_NOTIFICATION_REQUEST);

      if (bundle != null) {
        // Wrapping the ids in a new HashSet drops duplicates and gives the service its own set,
        // separate from the bundle's collection.
        service.setRequestedIds(new HashSet<>(bundle.ids));
        service.publishNotifications();
      }
    } else if (action.equals(IntentFilters.ACTION_NOTIFICATION_CANCEL)) {
      NotificationCancelBundle bundle =
          intent.getParcelableExtra(IntentFilters.EXTRA_NOTIFICATION_CANCEL);

      if (bundle != null) {

        try {
          // From Lollipop on, a notification is cancelled by its key; earlier releases need the
          // package, tag and id triple.
          if (DeviceVersion.isLollipopOrHigher()) {
            service.cancelNotification(bundle.key);
          } else {
            service.cancelNotification(bundle.packageName, bundle.tag, bundle.id);
          }
        } catch (Exception e) {
          // A failed cancel is only logged, so the notification stays posted.
          e.printStackTrace();
        }
      }
    }

  }
}
