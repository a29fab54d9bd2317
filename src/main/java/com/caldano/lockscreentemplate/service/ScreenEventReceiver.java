/*
 * Routes time, date, battery and power broadcasts to the lock view. A time tick, time change or
 * zone change redraws the time, and a date change redraws the date. Battery and power events go
 * through updateBatteryStatus, which fetches the battery intent when the one received carries no
 * battery extras.
 */
package com.caldano.lockscreentemplate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives system time/date and battery changes.
 *
 * @see BaseLockService#registerScreenReceiver()
 */
final class ScreenEventReceiver extends BroadcastReceiver {

  final BaseLockService service;

  ScreenEventReceiver(BaseLockService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // Switching on a string throws if the action is null; actions not listed here are ignored.
    switch (intent.getAction()) {
      case Intent.ACTION_TIME_TICK:
      case Intent.ACTION_TIMEZONE_CHANGED:
      case Intent.ACTION_TIME_CHANGED:
        service.lockView.updateTime();
        break;
      case Intent.ACTION_DATE_CHANGED:
        service.lockView.updateDate();
        break;
      case Intent.ACTION_BATTERY_CHANGED:
        service.updateBatteryStatus(intent);
        break;
      case Intent.ACTION_POWER_CONNECTED:
        service.updateBatteryStatus(intent);
        break;
      case Intent.ACTION_POWER_DISCONNECTED:
        service.updateBatteryStatus(intent);
        break;
    }
  }
}
