package com.caldano.lockscreentemplate.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.util.LockStateController;
import com.caldano.lockscreentemplate.util.SignalUtils;

/**
 * Runs while the lock is enabled: shows the lock on every screen-off, takes it away during calls
 * (PhoneStateMonitor) and publishes the cell signal to the lock screen, and to each lock that
 * starts.
 */
public class LockScreenService extends Service {

  public static final String TAG = LockScreenService.class.getSimpleName();

  /** True while this service runs, that is while the lock is enabled. */
  public static boolean lockEnabled;
  /** True from the start of the lock service until its dismissLock. */
  private static boolean lockShowing;

  CellInfo cellInfo;
  TelephonyManager telephonyManager;
  private PhoneStateMonitor phoneStateMonitor;

  final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      LockStateController.getInstance().enableLock(context.getApplicationContext());
    }
  };

  /** Answers a lock that starts (LockView) with the last known cell info. */
  final BroadcastReceiver cellInfoRequestReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (cellInfo != null) {
        broadcastCellInfo();
      }
    }
  };

  public static boolean isLockShowing() {
    return lockShowing;
  }

  public static void setLockShowing(boolean showing) {
    lockShowing = showing;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    lockEnabled = true;
    registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    LocalBroadcastManager.getInstance(this).registerReceiver(cellInfoRequestReceiver,
        new IntentFilter(SignalUtils.ACTION_CELL_INFO_REQUEST));
    telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    phoneStateMonitor = new PhoneStateMonitor(this);
    telephonyManager.listen(phoneStateMonitor,
        PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }

  @Override public void onDestroy() {
    lockEnabled = false;
    telephonyManager.listen(phoneStateMonitor, PhoneStateListener.LISTEN_NONE);
    unregisterReceiverSafely(screenOffReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(cellInfoRequestReceiver);
    super.onDestroy();
  }

  /** Unregisters receiver, which PhoneStateMonitor may have unregistered already. */
  void unregisterReceiverSafely(BroadcastReceiver receiver) {
    try {
      unregisterReceiver(receiver);
    } catch (IllegalArgumentException e) {
      Log.i(TAG, "receiver was not registered");
    }
  }

  /** Sends cellInfo to the lock screen (CellInfoReceiver). */
  void broadcastCellInfo() {
    LocalBroadcastManager.getInstance(this).sendBroadcast(
        new Intent(SignalUtils.ACTION_CELL_INFO_CHANGED).putExtra(SignalUtils.EXTRA_CELL_INFO, cellInfo));
  }
}
