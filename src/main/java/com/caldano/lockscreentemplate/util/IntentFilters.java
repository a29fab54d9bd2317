/*
 * Names the actions and extras of the local broadcasts between LockView and NotificationService,
 * and builds the filters for the time, battery and wifi events the lock screen shows. Each name
 * starts with this class's canonical name, so it cannot clash with another app's action.
 */
package com.caldano.lockscreentemplate.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/** Intent filters and the notification broadcasts between the lock screen and NotificationService. */
public final class IntentFilters {

  private static final String PREFIX = IntentFilters.class.getCanonicalName();
  /**
   * The request action carries a NotificationRequestBundle under EXTRA_NOTIFICATION_REQUEST. The
   * cancel action carries a NotificationCancelBundle under EXTRA_NOTIFICATION_CANCEL.
   */
  public static final String ACTION_NOTIFICATION_REQUEST = PREFIX + ".ACTION_NOTIFICATION_REQUEST";
  public static final String EXTRA_NOTIFICATION_REQUEST = PREFIX + ".EXTRA_NOTIFICATION_REQUEST";
  public static final String ACTION_NOTIFICATION_CANCEL = PREFIX + ".ACTION_NOTIFICATION_CANCEL";
  public static final String EXTRA_NOTIFICATION_CANCEL = PREFIX + ".EXTRA_NOTIFICATION_CANCEL";

  private IntentFilters() {
  }

  /** The time, date and battery actions ScreenEventReceiver handles. */
  public static IntentFilter createScreenEventFilter() {
    IntentFilter filter = new IntentFilter();
    // ACTION_TIME_TICK fires once a minute and reaches only receivers registered in code, not in
    // the manifest.
    filter.addAction(Intent.ACTION_TIME_TICK);
    filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    filter.addAction(Intent.ACTION_TIME_CHANGED);
    filter.addAction(Intent.ACTION_DATE_CHANGED);
    // ACTION_BATTERY_CHANGED is sticky, so registering with this filter returns the last battery
    // state at once.
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    filter.addAction(Intent.ACTION_POWER_CONNECTED);
    filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    return filter;
  }

  /** Wifi on/off, signal and connection changes, read by WifiStateReceiver. */
  public static IntentFilter createWifiFilter() {
    IntentFilter filter = new IntentFilter();
    // WIFI_STATE_CHANGED_ACTION reports wifi turning on or off, and RSSI_CHANGED_ACTION reports
    // the signal strength.
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    return filter;
  }
}
