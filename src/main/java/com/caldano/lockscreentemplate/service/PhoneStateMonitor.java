/*
 * Handles telephony callbacks for LockScreenService. A ringing or active call disables the lock
 * and unregisters screenOffReceiver. Returning to idle re-enables the lock when
 * LockScreenService.lockEnabled is set, and registers the receiver again. Signal changes are
 * reduced to a CellInfo holding a level and an operator name, stored on the service and broadcast
 * only when one of them differs. Both callbacks are synchronized on this monitor, so they never
 * run at the same time.
 */
package com.caldano.lockscreentemplate.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.LockStateController;
import com.caldano.lockscreentemplate.util.SignalUtils;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;

/**
 * The actual phone state monitor. (call state and signal changes)
 */
final class PhoneStateMonitor extends PhoneStateListener {

  final LockScreenService service;
  /**
   * Makes each call transition act once: ringing followed by offhook disables only on the first,
   * and idle re-enables only after a call was seen.
   */
  private boolean inCall = false;

  PhoneStateMonitor(LockScreenService service) {
    this.service = service;
  }

  @Override
  public synchronized void onCallStateChanged(int state, String incomingNumber) {
    super.onCallStateChanged(state, incomingNumber);

    switch (state) {
      case TelephonyManager.CALL_STATE_IDLE:
        Log.i(LockScreenService.TAG, "Phone:: CALL_STATE_IDLE");
        // An idle state that arrives while no call is tracked changes nothing.
        if (inCall) {
          inCall = false;
          if (LockScreenService.lockEnabled) {
            LockStateController.getInstance().enableLock(service.getApplicationContext());
          }
          // Registration is wrapped in a try/catch; a failure is logged and screen-off handling
          // stays off until the next call ends.
          try {
            service.registerReceiver(service.screenOffReceiver,
                new IntentFilter(Intent.ACTION_SCREEN_OFF));
          } catch (Exception e) {
            Log.i(LockScreenService.TAG,
                "registerReceiver has thrown an exception at [call state changed => CALL_STATE_IDLE]");
            Log.i(LockScreenService.TAG, e.getMessage());
          }
        }
        break;
      case TelephonyManager.CALL_STATE_RINGING:
        Log.i(LockScreenService.TAG, "Phone:: CALL_STATE_RINGING");
        if (!inCall) {
          inCall = true;
          LockStateController.getInstance().disableLock(service.getApplicationContext());
          service.unregisterReceiverSafely(service.screenOffReceiver);
        }
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        Log.i(LockScreenService.TAG, "Phone:: CALL_STATE_OFFHOOK");
        if (!inCall) {
          inCall = true;
          LockStateController.getInstance().disableLock(service.getApplicationContext());
          service.unregisterReceiverSafely(service.screenOffReceiver);
        }
        break;
    }
  }

  @Override
  public synchronized void onSignalStrengthsChanged(SignalStrength signalStrength) {
    super.onSignalStrengthsChanged(signalStrength);

    boolean shouldUpdate = true;

    // The first signal callback always stores a value and broadcasts it, falling back to a
    // placeholder when the network is not usable.
    if (service.cellInfo == null) {
      service.cellInfo = createCellInfo(signalStrength);
    } else {
      // While the network is not usable, the stored value is kept and nothing is broadcast.
      if (isMobileNetworkReady()) {
        int newLevel = SignalUtils.getSignalLevel(signalStrength);
        String newOperator = service.telephonyManager.getNetworkOperatorName();
        // For example, stored level 3 and new level 2 with the same operator name produce a new
        // CellInfo and a broadcast; if both match, the broadcast is skipped.
        shouldUpdate = newLevel != service.cellInfo.level || !service.cellInfo.operator
            .equals(newOperator);
        if (shouldUpdate) {
          service.cellInfo = new CellInfo(newLevel, newOperator);
        }
      } else {
        shouldUpdate = false;
      }
    }
    if (shouldUpdate) {
      service.broadcastCellInfo();
    }
  }

  /**
   * Reads airplane mode from Settings.Global from Jelly Bean MR1 on, and from Settings.System
   * before that; the network counts as ready only when airplane mode is off, a phone radio exists
   * and the SIM is ready.
   */
  private boolean isMobileNetworkReady() {
    boolean isAirplaneModeOn = DeviceVersion.isJellyBeanMr1OrHigher() ? Settings.Global.getInt(
        service.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0 : Settings.System.getInt(
        service.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    return !isAirplaneModeOn
        && service.telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
        && service.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
  }

  /**
   * Uses the same readiness test as isMobileNetworkReady; when it fails, it returns a fixed
   * CellInfo of 0 and "Unknown".
   */
  private CellInfo createCellInfo(SignalStrength signalStrength) {

    boolean isAirplaneModeOn = DeviceVersion.isJellyBeanMr1OrHigher() ? Settings.Global.getInt(
        service.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0 : Settings.System.getInt(
        service.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    return !isAirplaneModeOn &&
        service.telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE &&
        service.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ?
        new CellInfo(SignalUtils.getSignalLevel(signalStrength),
            service.telephonyManager.getNetworkOperatorName()) : new CellInfo(
        0,
        "Unknown");
  }
}
