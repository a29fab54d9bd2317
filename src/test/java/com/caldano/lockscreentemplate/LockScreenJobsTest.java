package com.caldano.lockscreentemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldano.lockscreentemplate.activity.NoDrawOverlayPermissionActivity;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.service.BaseLockService;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.ui.view.LockView;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.lockscreentemplate.util.SignalUtils;
import com.caldano.owm.service.OpenWeatherMapClient;

import java.lang.reflect.Field;
import java.util.List;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.main.service.LockService;
import onetwothree.dev.lock.main.ui.settings.SettingsActivity;
import onetwothree.dev.lock.main.ui.view.PinView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lock's jobs: on and off, unlock, dismissal without unlock, calls; and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {

  private Application app;

  @Before public void setUp() {
    app = RuntimeEnvironment.getApplication();
    LockScreenService.setLockShowing(false);
    ShadowSettings.setCanDrawOverlays(true);
  }

  /** LockApplication inits the weather client once a process; each test makes a new application. */
  @After public void resetWeatherClient() throws Exception {
    Field instance = OpenWeatherMapClient.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  private Intent nextStarted(Class<?> service) {
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (intent.getComponent().getClassName().equals(service.getName())) {
        return intent;
      }
    }
    return null;
  }

  private List<View> overlays() {
    WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
  }

  private LockView shownLock() {
    for (View view : overlays()) {
      if (view instanceof LockView) {
        return (LockView) view;
      }
    }
    return null;
  }

  private ServiceController<LockService> startLock() {
    ServiceController<LockService> lock = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    return lock;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void settingsRowTurnsLockOnAndScreenOffShowsIt() {
    SettingsHelper.setFirstRun(app, false);
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
    assertTrue(SettingsHelper.isLockEnabled(app));
    Intent monitorStart = nextStarted(LockScreenService.class);
    assertNotNull(monitorStart);

    ServiceController<LockScreenService> monitor =
        Robolectric.buildService(LockScreenService.class, monitorStart).create().startCommand(0, 1);
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    idle();
    Intent lockStart = nextStarted(LockService.class);
    assertNotNull(lockStart);
    Robolectric.buildService(LockService.class, lockStart).create().startCommand(0, 1);
    idle();
    LockView lockView = shownLock();
    assertNotNull(lockView);
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) lockView.getLayoutParams();
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
    assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);

    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    idle();
    assertNull("already showing", nextStarted(LockService.class));

    settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
    assertFalse(SettingsHelper.isLockEnabled(app));
    assertTrue(nextStarted(LockService.class).getBooleanExtra(BaseLockService.SHOULD_VIEW_SERVICE_STOP_EXTRA, false));
    assertEquals(LockScreenService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    monitor.destroy();
    assertFalse(LockScreenService.lockEnabled);
  }

  @Test public void withoutOverlayPermissionTheExplanationOpens() {
    ShadowSettings.setCanDrawOverlays(false);
    LockScreenService.setLockShowing(true);
    ServiceController<LockService> lock = startLock();
    assertNull(shownLock());
    assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    assertFalse(LockScreenService.isLockShowing());
    Intent explain = shadowOf(app).getNextStartedActivity();
    assertEquals(NoDrawOverlayPermissionActivity.class.getName(), explain.getComponent().getClassName());

    Robolectric.buildActivity(NoDrawOverlayPermissionActivity.class).setup().get()
        .findViewById(R.id.no_overlay_permission_open).performClick();
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());
  }

  @Test public void unlockWithoutPinVibratesAndRestoresRotation() {
    SettingsHelper.setVibrationEnabled(app, true);
    Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    ServiceController<LockService> lock = startLock();
    LockView lockView = shownLock();
    assertNotNull(lockView);
    assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

    lockView.findViewById(R.id.lock_unlock_text).performClick();
    idle();
    assertNull(shownLock());
    assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
  }

  @Test public void pinUnlocksOnlyWhenRight() {
    SettingsHelper.saveSecurityConfig(app, SecurityConfig.createForPin("1234", PinStyleType.IOS_STYLE));
    startLock();
    LockView lockView = shownLock();
    PinView pinView = findPinView(lockView);
    assertNotNull(pinView);

    lockView.onPasswordEntered(pinView, "4321");
    idle();
    assertNotNull("a wrong PIN keeps the lock", shownLock());
    lockView.onPasswordEntered(pinView, "1234");
    idle();
    assertNull(shownLock());
  }

  private static PinView findPinView(View view) {
    if (view instanceof PinView) {
      return (PinView) view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        PinView found = findPinView(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test public void stopExtraDismissesWithoutUnlock() {
    ServiceController<LockService> lock = startLock();
    assertNotNull(shownLock());
    lock.withIntent(new Intent().putExtra(BaseLockService.SHOULD_VIEW_SERVICE_STOP_EXTRA, true)).startCommand(0, 2);
    assertNull(shownLock());
  }

  @Test public void alarmChangeDismissesWithoutUnlock() {
    startLock();
    assertNotNull(shownLock());
    app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED), null);
    idle();
    assertNull(shownLock());
  }

  @Test public void callTakesLockAwayAndIdleBringsItBack() {
    ServiceController<LockScreenService> monitor = Robolectric.buildService(LockScreenService.class).create();
    LockScreenService.setLockShowing(true);
    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
    Intent stop = nextStarted(LockService.class);
    assertTrue(stop.getBooleanExtra(BaseLockService.SHOULD_VIEW_SERVICE_STOP_EXTRA, false));
    assertNull("LockScreenService keeps running", shadowOf(app).getNextStoppedService());
    LockScreenService.setLockShowing(false); // what the lock service's dismissLock does

    shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    assertNull("off-hook after ringing is the same call", nextStarted(LockService.class));
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    idle();
    assertNull("no lock on screen-off during a call", nextStarted(LockService.class));

    shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
    Intent back = nextStarted(LockService.class);
    assertNotNull(back);
    assertFalse(back.getBooleanExtra(BaseLockService.SHOULD_VIEW_SERVICE_STOP_EXTRA, false));
    assertTrue(LockScreenService.isLockShowing());
    monitor.destroy();
  }

  @Test public void batteryShowsAsFraction() {
    startLock();
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    idle();
    assertEquals("45%", ((TextView) shownLock().findViewById(R.id.lock_battery_text)).getText().toString());
  }

  @Test public void cellInfoUpdatesOnlyOnChange() {
    startLock();
    TextView operator = (TextView) shownLock().findViewById(R.id.lock_operator);
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
    Intent cell = new Intent(SignalUtils.ACTION_CELL_INFO_CHANGED)
        .putExtra(SignalUtils.EXTRA_CELL_INFO, new CellInfo(3, "Carrier"));
    broadcasts.sendBroadcast(cell);
    idle();
    assertEquals("Carrier", operator.getText().toString());
    operator.setText("");
    broadcasts.sendBroadcast(cell);
    idle();
    assertEquals("same info, no update", "", operator.getText().toString());
    broadcasts.sendBroadcast(new Intent(SignalUtils.ACTION_CELL_INFO_CHANGED)
        .putExtra(SignalUtils.EXTRA_CELL_INFO, new CellInfo(1, "Carrier")));
    idle();
    assertEquals("Carrier", operator.getText().toString());
  }
}
