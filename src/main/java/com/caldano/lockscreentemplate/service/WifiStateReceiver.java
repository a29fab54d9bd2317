/*
 * Turns each Wi-Fi broadcast into a signal level and pushes it to the lock view only when it
 * differs from the last level sent.
 */
package com.caldano.lockscreentemplate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class WifiStateReceiver extends BroadcastReceiver {

  final BaseLockService service;
  /**
   * Starts at 5, the value used for Wi-Fi not enabled, so a first broadcast with Wi-Fi off sends
   * nothing.
   */
  private int lastWifiLevel = 5;


  WifiStateReceiver(BaseLockService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int wifiState = service.wifiManager.getWifiState();
    int newLevel = 5;

    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
      WifiInfo info = service.wifiManager.getConnectionInfo();
      // With 5 levels, calculateSignalLevel returns 0 to 4, so 5 can never be a real reading.
      newLevel = WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    if (lastWifiLevel != newLevel){
      lastWifiLevel = newLevel;
      service.lockView.updateWifiLevel(lastWifiLevel);
    }
  }

}
