/*
 * Base for a foreground service that draws a lock view as an overlay window and keeps that view
 * updated. onCreate posts an OverlayCheckRunnable, which either calls startLock or sends the user
 * to a permission screen. startLock adds the view built by the subclass, saves and turns off
 * auto-rotate, and registers the screen/time, alarm, cell and Wi-Fi listeners, which write into
 * lockView and the package-private fields. dismissLock ends a session: it removes the view,
 * restores rotation and stops the service, and onDestroy then unregisters the listeners and
 * releases the wake lock. Subclasses supply the view and may set an activity intent or a pending
 * intent to fire on unlock.
 */
package com.caldano.lockscreentemplate.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager;

import com.caldano.lockscreentemplate.DrawableIds;
import com.caldano.lockscreentemplate.callback.ServiceCallbacks;
import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.IntentFilters;
import com.caldano.lockscreentemplate.util.BatteryUtils;
import com.caldano.lockscreentemplate.util.PermissionChecker;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.lockscreentemplate.util.SignalUtils;
import com.caldano.lockscreentemplate.util.WindowParamsFactory;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.ui.view.LockView;

public abstract class BaseLockService extends Service implements ServiceCallbacks {

  private static final String TAG = BaseLockService.class.getSimpleName();

  /**
   * Created on the thread that builds the service and shared by the posted overlay check and the
   * alarm observer; dismissLock clears every callback still queued on it.
   */
  private Handler handler = new Handler();
  /**
   * Built eagerly, unlike the other receivers, so it can be unregistered even when startLock never
   * ran, which is why its unregister call is wrapped in a try/catch.
   */
  private final WifiStateReceiver wifiReceiver = new WifiStateReceiver(this);
  /**
   * Package-private so WifiStateReceiver can query it; it is null until startLock sets it.
   */
  WifiManager wifiManager;
  private CellInfoReceiver cellReceiver;
  private BroadcastReceiver screenReceiver;
  private AlarmObserver alarmObserver;
  private PowerManager.WakeLock wakeLock;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private Vibrator vibrator;
  /**
   * Read directly by the receivers, so every receiver must be registered only after startLock has
   * assigned it.
   */
  LockView lockView;
  protected PendingIntent pendingIntent;
  protected Intent activityIntent;
  /**
   * Last cell state pushed to the view; CellInfoReceiver compares against it to skip repeated
   * values.
   */
  CellInfo cellInfo;
  /**
   * True only between the end of startLock and dismissLock; it gates the unlock vibration.
   */
  private boolean lockShown;
  private boolean vibrateEnabled;
  private boolean wakeLockEnabled;
  /**
   * A start command carrying this extra set to true dismisses the lock at once.
   */
  public static final String SHOULD_VIEW_SERVICE_STOP_EXTRA =
      BaseLockService.class.getCanonicalName() + ".EXTRA_SHOULD_VIEW_SERVICE_STOP";

  /* lifecycle methods */
  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    // Posted rather than run inline, so the permission check and startLock run after onCreate has
    // returned, on the handler's looper.
    handler.post(new OverlayCheckRunnable(this));
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);

    Log.d(TAG, "start: " + System.currentTimeMillis());
    // A null intent is tolerated; any other start command leaves the lock as it is.
    if (intent != null && intent.getBooleanExtra(SHOULD_VIEW_SERVICE_STOP_EXTRA, false)) {
      dismissLock();
    }
    // Not sticky, so the system does not recreate the service after killing it.
    return Service.START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    Log.d(TAG, "onDestroy: "  + System.currentTimeMillis());

    unregisterWifiReceiver();
    unregisterScreenReceiver();
    unregisterAlarmObserver();
    unregisterCellReceiver();
    releaseWakeLock();
    // Vibrates here only if lockShown is still true, that is, when the service is destroyed
    // without going through dismissLock, which clears that flag first.
    vibrateOnRemove();
    super.onDestroy();
  }

  /* end lifecycle methods */

  final void startLock() {
    // Runs the lock as a foreground service, with fixed notification id 111.
    startForeground(111, new NotificationCompat.Builder(this).setSmallIcon(
        DrawableIds.ic_launcher).setContentText("Lock Screen is enabled").build());
    // The rotation mode is saved before the view is added, so restoreAutoRotate can later return
    // to it.
    disableAutoRotate();

    windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    layoutParams = WindowParamsFactory.createLayoutParams();
    lockView = createLockView(getApplicationContext(), this);
    // Adding an overlay window needs draw-over permission, which OverlayCheckRunnable confirms
    // before it calls this method.
    windowManager.addView(lockView, layoutParams);

    // Immersive flags are applied after the view is attached.
    applyImmersiveFlags();

    wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
    // The vibration and wake settings are read once per session, so changes made while the lock is
    // showing take effect only at the next startLock.
    vibrateEnabled = SettingsHelper.isVibrationEnabled(getApplicationContext());
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    wakeLockEnabled = SettingsHelper.isWakeScreenEnabled(getApplicationContext());

    // Receivers are registered only after lockView exists, because their callbacks dereference it
    // straight away.
    registerScreenReceiver();
    registerAlarmObserver(handler);
    registerCellReceiver();

    registerWifiReceiver();

    // Set last, so vibrateOnRemove treats the lock as shown only once setup has finished.
    lockShown = true;
  }

  private void registerWifiReceiver() {
    IntentFilter filter = IntentFilters.createWifiFilter();
    registerReceiver(wifiReceiver, filter);
  }

  private void unregisterWifiReceiver() {
    try {
      unregisterReceiver(wifiReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called once per startLock, with the application context and this service as the callbacks.
   */
  protected abstract LockView createLockView(final Context context,
      final ServiceCallbacks callbacks);

  /**
   * System UI flags are set only on KitKat and above; older devices keep the plain window.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT) private void applyImmersiveFlags() {
    if (DeviceVersion.isKitKatOrHigher()) {
      lockView.setSystemUiVisibility(WindowParamsFactory.getImmersiveFlags());
    }
  }

  /**
   * The order matters: vibrateOnRemove must run while lockShown is still true, and removing queued
   * handler work stops a pending OverlayCheckRunnable from starting the lock again. stopSelf leads
   * to onDestroy, which does the unregistering.
   */
  final void dismissLock() {
    removeLockView();
    vibrateOnRemove();
    lockShown = false;
    LockScreenService.setLockShowing(false);
    restoreAutoRotate();
    handler.removeCallbacksAndMessages(null);
    stopSelf();
  }

  public final void vibrateOnRemove() {
    Log.d(TAG, "removeLock: ");
    // Vibrates for 200 ms. If startLock never ran, lockShown is false, so the null vibrator is
    // never reached.
    if (lockShown && vibrateEnabled) {
      vibrator.vibrate(200);
    }
  }

  /**
   * Does nothing unless the wake-screen setting was on when the lock started.
   */
  @Override public void wakeScreenIfOff() {
    acquireWakeLock();
  }

  private void disableAutoRotate() {
    if (PermissionChecker.canWriteSettings(getApplicationContext())) {
      // Defaults to 0 when the setting is missing; the mode is stored even when it is already 0,
      // so the restore has a value to write back.
      int mode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
      SettingsHelper.saveAutoRotateMode(getApplicationContext(), mode);
      if (mode == 1) { // otación auto está activada. la desactivamos.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
      }
    }
  }

  private void restoreAutoRotate() {
    // Restaura el por defecto de la rotación
    Log.d(TAG, "setUserAutoRotateMode: ");
    if (PermissionChecker.canWriteSettings(getApplicationContext())) {
      // Writes the saved mode back whenever write permission is held, even if auto-rotate was
      // never changed.
      int systemAutoRotateMode = SettingsHelper.getSavedAutoRotateMode(getApplicationContext());
      Log.d(TAG, "chamge! " + systemAutoRotateMode);
      Settings.System.putInt(getApplicationContext().getContentResolver(),
          Settings.System.ACCELEROMETER_ROTATION, systemAutoRotateMode);
    }
  }

  /**
   * Removes lock view from window.
   */
  private void removeLockView() {
    // Removes the view only when it exists and is shown, so dismissing before startLock, or
    // dismissing twice, never calls removeView.
    if (lockView != null && lockView.isShown()) {
      windowManager.removeView(lockView);
    }
  }

  /**
   * Registers {@link BaseLockService#screenReceiver} {@link BroadcastReceiver} with
   * corresponding {@link IntentFilter}.
   *
   * @see ScreenEventReceiver
   * @see IntentFilters#createScreenEventFilter()
   */
  private void registerScreenReceiver() {
    screenReceiver = new ScreenEventReceiver(this);
    IntentFilter intentFilter = IntentFilters.createScreenEventFilter();
    registerReceiver(screenReceiver, intentFilter);
  }

  private void unregisterScreenReceiver() {
    if (screenReceiver != null) {
      unregisterReceiver(screenReceiver);
      screenReceiver = null;
    }
  }

  protected void registerAlarmObserver(Handler handler) {
    alarmObserver = new AlarmObserver(this, handler);
    Uri uri = Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED);
    // With notifyForDescendants set to true, changes under this setting's URI also reach the
    // observer.
    getContentResolver().registerContentObserver(uri, true, alarmObserver);
  }

  void unregisterAlarmObserver() {
    if (alarmObserver != null) {
      getContentResolver().unregisterContentObserver(alarmObserver);
      alarmObserver = null;
    }
  }

  /**
   * Wakes the display only when it is off: on newer releases isInteractive replaces the older
   * isScreenOn. One wake lock is created lazily and acquired with a 100 ms timeout, so
   * ACQUIRE_CAUSES_WAKEUP turns the screen on and the lock then releases itself.
   */
  @SuppressLint("NewApi") protected void acquireWakeLock() {
    try {
      if (wakeLockEnabled) {
        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);

        boolean isScreenOn;
        if (DeviceVersion.isKitKatWatchOrHigher()) {
          isScreenOn = manager.isInteractive();
        } else {
          isScreenOn = manager.isScreenOn();
        }

        Log.e("WAKE LOCK", "isScreenOn: " + isScreenOn);

        if (!isScreenOn) {
          if (wakeLock == null) {
            wakeLock = manager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                TAG);
          }
          if (!wakeLock.isHeld()) {
            wakeLock.acquire(100);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void releaseWakeLock() {
    try {
      // The field is cleared only after an explicit release; a lock whose timeout has already run
      // out is kept for reuse.
      if (wakeLock != null && wakeLock.isHeld()) {
        wakeLock.release();
        wakeLock = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void registerCellReceiver() {
    cellReceiver = new CellInfoReceiver(this);
    IntentFilter filter = new IntentFilter(SignalUtils.ACTION_CELL_INFO_CHANGED);
    // Cell updates come through LocalBroadcastManager, so only broadcasts from inside this app are
    // delivered.
    LocalBroadcastManager.getInstance(this).registerReceiver(cellReceiver, filter);
  }

  private void unregisterCellReceiver() {
    if (cellReceiver != null) {
      cellReceiver.clearAbortBroadcast();
      LocalBroadcastManager.getInstance(this).unregisterReceiver(cellReceiver);
      cellReceiver = null;
    }
  }

  /**
   * Power connect and disconnect intents carry no battery extras, so for any action other than
   * ACTION_BATTERY_CHANGED the sticky battery intent is fetched with a null receiver, which
   * registers nothing.
   */
  final void updateBatteryStatus(Intent intent) {
    try {
      if (!intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
        intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      }

      int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
      int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      boolean isCharging = BatteryUtils.isCharging(batteryStatus);

      // The level is turned into a fraction, for example level 45 and scale 100 give 0.45. A null
      // action, a null sticky intent or a null lockView ends in the NullPointerException catch,
      // and the view is left unchanged.
      lockView.updateBattery(batteryLevel / (float) batteryScale, isCharging);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  /**
   * Fires the activity intent first and then the pending intent, when each is set, and always
   * dismisses afterwards, even if either one fails.
   */
  @Override public void dismissAndRun() {
    if (activityIntent != null) {
      launchActivityIntent();
    }
    if (pendingIntent != null) {
      sendPendingIntent();
    }

    dismissLock();
  }

  public void launchActivityIntent() {
    try {
      // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; setFlags
      // replaces any flags the intent already had.
      activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(activityIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void sendPendingIntent() {
    try {
      pendingIntent.send();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stored until dismissAndRun uses it; a later call replaces the earlier intent.
   */
  @Override public void setActivityIntent(Intent intent) {
    this.activityIntent = intent;
  }

  @Override public void setPendingIntent(PendingIntent intent) {
    this.pendingIntent = intent;
  }

}
