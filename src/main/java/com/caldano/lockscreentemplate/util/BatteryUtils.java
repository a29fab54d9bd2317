package com.caldano.lockscreentemplate.util;

import android.os.BatteryManager;

public final class BatteryUtils {

  private BatteryUtils() {
  }

  /** True for the BatteryManager.EXTRA_STATUS values of a plugged battery: charging or full. */
  public static boolean isCharging(int status) {
    return status == BatteryManager.BATTERY_STATUS_CHARGING
        || status == BatteryManager.BATTERY_STATUS_FULL;
  }
}
