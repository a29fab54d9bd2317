/*
 * Static checks of Build.VERSION.SDK_INT against named API levels, each true on that level and
 * every later one. LockView and NotificationService use isLollipopOrHigher to guard
 * StatusBarNotification.getKey, which exists only from Lollipop.
 */
package com.caldano.lockscreentemplate.util;

import android.os.Build;

/** Checks of the running platform version. */
public final class DeviceVersion {

  private DeviceVersion() {
  }

  public static boolean isJellyBeanMr1OrHigher() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static boolean isKitKatOrHigher() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * KITKAT_WATCH is API 20, between KitKat (19) and Lollipop (21).
   */
  public static boolean isKitKatWatchOrHigher() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
  }

  public static boolean isLollipopOrHigher() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  /** NotificationListenerService exists from Jelly Bean MR2 (API 18) on. */
  public static boolean isNotificationListenerSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }
}
