package com.caldano.lockscreentemplate.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.IntentFilters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands the active notifications of the apps the lock screen asks for to the lock screen, as a
 * local broadcast ACTION_NOTIFICATIONS, on each request and whenever one of them is posted or
 * removed. Requests and cancels come through NotificationEventReceiver.
 */
public class NotificationService extends NotificationListenerService {

  public static final String ACTION_NOTIFICATIONS =
      NotificationService.class.getCanonicalName() + ".ACTION_NOTIFICATIONS";
  /** ArrayList of StatusBarNotification: the requested apps' notifications. */
  public static final String EXTRA_NOTIFICATIONS =
      NotificationService.class.getCanonicalName() + ".EXTRA_NOTIFICATIONS";
  /** True when the broadcast follows a newly posted notification. */
  public static final String EXTRA_POSTED =
      NotificationService.class.getCanonicalName() + ".EXTRA_POSTED";

  /** Package names the lock screen asked for; empty until it asks. */
  private Set<String> requestedIds = new HashSet<>();
  /** Keys (Lollipop on) of notifications removed since the last request; never published. */
  final Set<String> closedIds = new HashSet<>();
  private NotificationEventReceiver eventReceiver;

  public static boolean hasNotificationAccess(Context context) {
    String listeners = Settings.Secure.getString(context.getContentResolver(),
        "enabled_notification_listeners");
    String component = new ComponentName(context, NotificationService.class).flattenToString();
    return listeners != null && listeners.contains(component);
  }

  @Override public void onCreate() {
    super.onCreate();
    eventReceiver = new NotificationEventReceiver(this);
    IntentFilter filter = new IntentFilter(IntentFilters.ACTION_NOTIFICATION_REQUEST);
    filter.addAction(IntentFilters.ACTION_NOTIFICATION_CANCEL);
    LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, filter);
  }

  @Override public void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
    super.onDestroy();
  }

  void setRequestedIds(Set<String> ids) {
    requestedIds = ids;
    closedIds.clear();
  }

  void publishNotifications() {
    publish(false);
  }

  @Override public void onNotificationPosted(StatusBarNotification sbn) {
    if (requestedIds.contains(sbn.getPackageName())) {
      if (DeviceVersion.isLollipopOrHigher()) {
        closedIds.remove(sbn.getKey());
      }
      publish(true);
    }
  }

  @Override public void onNotificationRemoved(StatusBarNotification sbn) {
    if (requestedIds.contains(sbn.getPackageName())) {
      if (DeviceVersion.isLollipopOrHigher()) {
        closedIds.add(sbn.getKey());
      }
      publish(false);
    }
  }

  private void publish(boolean posted) {
    ArrayList<StatusBarNotification> shown = new ArrayList<>();
    StatusBarNotification[] active = null;
    try {
      active = getActiveNotifications();
    } catch (RuntimeException e) {
      // Not connected to the notification manager (yet): nothing to show.
      e.printStackTrace();
    }
    if (active != null) {
      for (StatusBarNotification sbn : active) {
        if (requestedIds.contains(sbn.getPackageName())
            && !(DeviceVersion.isLollipopOrHigher() && closedIds.contains(sbn.getKey()))) {
          shown.add(sbn);
        }
      }
    }
    Intent intent = new Intent(ACTION_NOTIFICATIONS)
        .putParcelableArrayListExtra(EXTRA_NOTIFICATIONS, shown)
        .putExtra(EXTRA_POSTED, posted);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
