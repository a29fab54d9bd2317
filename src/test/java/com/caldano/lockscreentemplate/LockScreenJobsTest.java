/*
 * Drives the lock app end to end under Robolectric. Settings or LockStateController turn the lock
 * on, the monitoring LockScreenService is run by hand from its queued start intent, and a
 * screen-off broadcast makes it queue a LockService start that the helpers then run. The LockView
 * is found among the views held by the shadow WindowManager. Tests press its buttons, send system
 * broadcasts or change shadow telephony state, then idle the main looper before asserting. Every
 * LockService controller is kept so tearDown can stop and destroy it, and static lock, time-zone
 * and Wi-Fi state is reset after each test.
 */
package com.caldano.lockscreentemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.activity.NoDrawOverlayPermissionActivity;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.service.BaseLockService;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.ui.view.LockView;
import com.caldano.lockscreentemplate.util.LockStateController;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.lockscreentemplate.util.SignalUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.main.service.LockService;
import onetwothree.dev.lock.main.ui.settings.SettingsActivity;
import onetwothree.dev.lock.main.ui.settings.SplashActivity;
import onetwothree.dev.lock.main.ui.wallpaper.PreloadedWallpapersActivity;
import onetwothree.dev.lock.main.util.AppPrefs;
import onetwothree.dev.lock.main.util.FontType;
import onetwothree.dev.lock.main.util.FontUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lock's jobs from the app's start (Settings or LockStateController, screen off), and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {

  /**
   * Captured when the test instance is built, before any test shifts the default zone, so tearDown
   * can put it back.
   */
  private final TimeZone zone = TimeZone.getDefault();
  private Application app;
  private TelephonyManager phone;
  /**
   * Set only by runMonitor; stays null in tests that never run the monitor, which is why tearDown
   * checks it.
   */
  private ServiceController<LockScreenService> monitor;
  /**
   * The most recently started LockService; tests send it later commands, such as the one that
   * takes the view away.
   */
  private ServiceController<LockService> lock;
  /**
   * Every LockService controller a test started, not only the last, so each one's receivers can be
   * removed in tearDown.
   */
  private final List<ServiceController<LockService>> locks = new ArrayList<>();

  @Before public void setUp() {
    app = RuntimeEnvironment.getApplication();
    phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    // Tests expect the lock to show by default, so overlay permission is granted up front; the
    // permission test turns it off again.
    ShadowSettings.setCanDrawOverlays(true);
  }

  /** LocalBroadcastManager outlives the test: each lock is taken away and its receivers go. */
  @After public void tearDown() {
    for (ServiceController<LockService> each : locks) {
      // The stop extra makes each service take its view away before destroy runs, and the destroy
      // unregisters its receivers.
      each.withIntent(new Intent().putExtra(BaseLockService.SHOULD_VIEW_SERVICE_STOP_EXTRA, true))
          .startCommand(0, 9).destroy();
    }
    // Only tests that ran the monitor have a controller to destroy.
    if (monitor != null) {
      monitor.destroy();
    }
    // The showing flag is static, so a lock left showing would make the next test's screen-off
    // start no lock.
    LockScreenService.setLockShowing(false);
    TimeZone.setDefault(zone);
    // Puts the shadow Wi-Fi level back after the status test lowers it to half.
    ShadowWifiManager.setSignalLevelInPercent(1f);
    TestSupport.resetStatics();
  }

  private static void idle() {
    // Broadcasts, LocalBroadcastManager deliveries and posted view updates run only when the main
    // looper is drained, so helpers call this before reading the UI.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The launcher's SplashActivity opens Settings once the setup is done. */
  private SettingsActivity openSettings() {
    // With the first run marked done, SplashActivity starts SettingsActivity instead of the
    // tutorial.
    SettingsHelper.setFirstRun(app, false);
    Robolectric.buildActivity(SplashActivity.class).setup();
    // Builds Settings from the exact intent the splash started, so any extras it carries reach the
    // activity.
    return Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
  }

  /**
   * Returns the first queued service start for the given class, or null when the queue runs out.
   */
  private Intent nextStarted(Class<?> service) {
    Intent intent;
    // Each call consumes an intent, so starts for other services are dropped on the way; the
    // monitor must be picked before screen-off queues a LockService start.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (intent.getComponent().getClassName().equals(service.getName())) {
        return intent;
      }
    }
    return null;
  }

  /** Runs the LockScreenService that LockStateController asked for. */
  private void runMonitor() {
    // The start intent comes from the enable call; if none was queued, buildService gets a null
    // intent.
    monitor = Robolectric.buildService(LockScreenService.class, nextStarted(LockScreenService.class))
        .create().startCommand(0, 1);
  }

  /**
   * Shortcut for the common setup: enable through the controller, run the monitor, turn the screen
   * off, and return the lock that shows, or null.
   */
  private LockView lockOn() {
    LockStateController.getInstance().enable(app);
    runMonitor();
    return screenOff();
  }

  /** The screen goes off; the lock service LockScreenService starts (if any) runs. */
  private LockView screenOff() {
    // LockScreenService listens for screen-off; idling lets it receive the broadcast and queue a
    // LockService start.
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    idle();
    Intent start = nextStarted(LockService.class);
    // Null means no LockService start was queued, for example while a lock is already showing or
    // during a call.
    return start == null ? null : run(start);
  }

  private LockView run(Intent start) {
    // Uses start id 1 for the first command; later commands in the tests use higher ids.
    lock = Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
    // Recorded before idling so tearDown still cleans it up if the view never appears.
    locks.add(lock);
    idle();
    return shownLock();
  }

  private LockView shownLock() {
    WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    // Scans every view the shadow WindowManager currently holds; the first LockView wins, and null
    // means the lock has been removed.
    for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
      if (view instanceof LockView) {
        return (LockView) view;
      }
    }
    return null;
  }

  /**
   * Assumes the id names a TextView; a missing view makes findViewById return null and the call
   * fail.
   */
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static void pick(int which) {
    // Takes the most recently shown dialog, so the preceding click must have opened a
    // MaterialDialog list.
    ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
    // Builds the row view from the adapter so the click carries a real view for the given
    // position, which is also used as the id.
    list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
  }

  private static Intent battery(int level, int scale, int status) {
    return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
  }

  /**
   * Clicks every key in order, then idles once so the effects of the whole sequence are seen
   * together.
   */
  private static void press(View root, int... keys) {
    for (int key : keys) {
      root.findViewById(key).performClick();
    }
    idle();
  }

  @Test public void settingsRowTurnsLockOnScreenOffShowsItRowTurnsItOff() {
    // The same row turns the lock on with the first click and off with the second.
    View row = openSettings().findViewById(R.id.settings_lockscreen_active_layout);
    row.performClick();
    assertTrue(SettingsHelper.isLockEnabled(app));
    // Clicking the row does not run the monitor by itself; the test runs the queued
    // LockScreenService start.
    runMonitor();
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) screenOff().getLayoutParams();
    // The lock must be a full-screen overlay window, MATCH_PARENT in both directions.
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
    assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
    assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
    // A second screen-off while the lock shows queues no LockService start, so the helper returns
    // null.
    assertNull("already showing", screenOff());

    row.performClick();
    assertFalse(SettingsHelper.isLockEnabled(app));
    // Turning the lock off stops the monitor service.
    assertEquals(LockScreenService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // Turning the lock off also queues a LockService start; running it on the existing controller
    // takes the view away.
    lock.withIntent(nextStarted(LockService.class)).startCommand(0, 2);
    assertNull(shownLock());
  }

  @Test public void withoutOverlayPermissionTheExplanationOpens() {
    // Without overlay permission the lock must not show; LockService stops itself and an
    // explanation screen opens instead.
    ShadowSettings.setCanDrawOverlays(false);
    assertNull(lockOn());
    // The lock field is set because lockOn still ran LockService, which then stopped itself.
    assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    assertFalse(LockScreenService.isLockShowing());
    Intent explain = shadowOf(app).getNextStartedActivity();
    assertEquals(NoDrawOverlayPermissionActivity.class.getName(), explain.getComponent().getClassName());

    Robolectric.buildActivity(NoDrawOverlayPermissionActivity.class).setup().get()
        .findViewById(R.id.no_overlay_permission_open).performClick();
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
    // The overlay permission screen is opened for this package only, through a "package:" data
    // URI.
    assertEquals("package:" + app.getPackageName(), settings.getDataString());
  }

  /**
   * Sets up clock format, unlock text and a preloaded wallpaper through Settings, then checks the
   * lock shows them and updates from system broadcasts.
   */
  @Test public void lockShowsClockStatusAndWhatSettingsStored() throws Exception {
    // Local time about 14:00, where the 24 hour clock differs from the 12 hour one.
    int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
    // Shifts the default zone so local time is near 14:00; for example, at 09 UTC the zone is
    // GMT+5 and at 20 UTC it is GMT-6.
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - hour)));
    SettingsActivity settings = openSettings();
    settings.findViewById(R.id.settings_time_format_layout).performClick();
    // The first choice in the time format dialog is expected to be the 24 hour clock, checked
    // below by the two-digit hour.
    pick(0);
    settings.findViewById(R.id.settings_change_unlock_text).performClick();
    MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
    input.getInputEditText().setText("Open up");
    // Confirming the input dialog stores the typed unlock text, which the lock shows below.
    input.getActionButton(DialogAction.POSITIVE).performClick();
    // Granted before the wallpaper row is clicked, so the dialog opens instead of a permission
    // request.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
    // The first choice opens the preloaded wallpaper gallery, which is started from the next
    // activity intent.
    pick(0);
    ViewGroup wallpapers = (ViewGroup) Robolectric.buildActivity(PreloadedWallpapersActivity.class,
        shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.preloaded_wallpapers_container);
    // The second child of the gallery is picked; the bitmap check below expects
    // wallpaper_standard_2.
    wallpapers.getChildAt(1).performClick();
    settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
    runMonitor();
    LockView lockView = screenOff();

    TextView time = (TextView) lockView.findViewById(R.id.lock_time);
    assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
    // The clock size on the lock must match the size stored in AppPrefs, within 0.01 px.
    assertEquals(AppPrefs.getClockTextSize(app), time.getTextSize(), 0.01f);
    // assertSame relies on FontUtils caching one Typeface per font, so the lock and the test get
    // the same object.
    assertSame(FontUtils.getTypeface(app, FontType.ROBOTO_THIN), time.getTypeface());
    assertEquals("Open up", text(lockView, R.id.lock_unlock_text));
    ImageView wallpaper = (ImageView) lockView.getChildAt(0);
    // The wallpaper loads off the main thread, so this polls up to 250 times at 20 ms, about 5
    // seconds, idling each time until a drawable appears.
    for (int i = 0; i < 250 && wallpaper.getDrawable() == null; i++) {
      Thread.sleep(20);
      idle();
    }
    // Robolectric's bitmap description names the resource it was decoded from, which identifies
    // the chosen wallpaper.
    assertTrue(shadowOf(((BitmapDrawable) wallpaper.getDrawable()).getBitmap()).getDescription()
        .contains("drawable/wallpaper_standard_2 "));

    // The clock and date are blanked first so the checks below prove the tick and date broadcasts
    // rewrote them.
    time.setText("");
    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    ((TextView) lockView.findViewById(R.id.lock_date)).setText("");
    app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
    // A sticky battery intent at 45 of 100 while charging should read "45%".
    app.sendStickyBroadcast(battery(45, 100, BatteryManager.BATTERY_STATUS_CHARGING));
    // The lock is expected to show this half signal level as the icon alpha checked below.
    ShadowWifiManager.setSignalLevelInPercent(0.5f);
    app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
    shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
    shadowOf(phone).setNetworkOperatorName("Carrier");
    // A fresh SignalStrength is pushed to the shadow so the new SIM state and operator name are
    // read and sent out.
    shadowOf(phone).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
    idle();
    assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
    // The date uses the full weekday, full month name and day of the month in the default locale
    // and the shifted zone.
    assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), text(lockView, R.id.lock_date));
    assertEquals("45%", text(lockView, R.id.lock_battery_text));
    ImageView wifi = (ImageView) lockView.findViewById(R.id.lock_wifi_icon);
    assertEquals(View.VISIBLE, wifi.getVisibility());
    // The expected alpha for the Wi-Fi icon at half signal.
    assertEquals(159, wifi.getImageAlpha());
    assertEquals("Carrier", text(lockView, R.id.lock_operator));
    ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    // Wi-Fi turned off is expected to hide the icon entirely, not just dim it.
    app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
    idle();
    assertEquals(View.GONE, wifi.getVisibility());
  }

  @Test public void unlockWithoutPinVibratesAndRestoresRotation() {
    SettingsHelper.setVibrationEnabled(app, true);
    // Auto-rotation starts on so the test can see the lock turn it off and the unlock turn it back
    // on.
    Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    LockView lockView = lockOn();
    // While the lock shows, auto-rotation reads 0.
    assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

    // Without a PIN, a tap on the unlock text removes the lock and stops the service.
    press(lockView, R.id.lock_unlock_text);
    assertNull(shownLock());
    assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    // Vibration is on, so unlocking vibrates for 200 ms.
    assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    // The auto-rotation value from before locking is restored on unlock.
    assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
  }

  @Test public void alarmChangeOrStopExtraDismissesWithoutUnlock() {
    lockOn();
    // A change to the next alarm setting takes the lock away without unlocking.
    app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED), null);
    idle();
    assertNull(shownLock());
    // After that dismissal the lock is no longer marked as showing, so the next screen-off shows
    // it again.
    assertNotNull(screenOff());
    // A command carrying the stop extra also removes the view.
    lock.withIntent(new Intent().putExtra(BaseLockService.SHOULD_VIEW_SERVICE_STOP_EXTRA, true)).startCommand(0, 2);
    assertNull(shownLock());
  }

  /**
   * An incoming call hides the lock, no lock shows while the call lasts, and the lock comes back
   * once the phone is idle.
   */
  @Test public void callTakesLockAwayAndIdleBringsItBack() {
    lockOn();
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
    // Ringing queues a LockService start; running it on the existing controller takes the view
    // away.
    lock.withIntent(nextStarted(LockService.class)).startCommand(0, 2);
    assertNull(shownLock());
    // The monitor is not stopped during a call, so it can bring the lock back afterwards.
    assertNull("LockScreenService keeps running", shadowOf(app).getNextStoppedService());
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    assertNull("no lock on screen-off during a call", screenOff());

    // Back to idle after the call, a new LockService start is queued, and running it shows the
    // lock again.
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
    LockView lockView = run(nextStarted(LockService.class));
    assertNotNull(lockView);
    press(lockView, R.id.lock_unlock_text);
    // Idle again with no call in between is expected to queue nothing.
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
    assertNull("idle without a call changes nothing", nextStarted(LockService.class));
  }

  @Test public void cameraButtonUnlocksIntoTheCamera() {
    press(lockOn(), R.id.lock_camera);
    assertNull(shownLock());
    Intent camera = shadowOf(app).getNextStartedActivity();
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.getAction());
    // The camera intent carries exactly FLAG_ACTIVITY_NEW_TASK, because it is started from outside
    // an activity.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, camera.getFlags());
  }

  @Test public void pinAsksFirstAndOnlyTheRightOneUnlocks() {
    // A PIN of 1234 is stored, so any unlock action first shows the PIN page.
    SettingsHelper.saveSecurityConfig(app, SecurityConfig.createForPin("1234", PinStyleType.IOS_STYLE));
    LockView lockView = lockOn();
    // With a PIN set, the camera button moves the pager to its last page instead of opening the
    // camera.
    press(lockView, R.id.lock_camera);
    ViewPager pager = (ViewPager) lockView.getChildAt(1);
    assertEquals("the PIN page", pager.getAdapter().getCount() - 1, pager.getCurrentItem());
    press(lockView, R.id.pin_key_4, R.id.pin_key_3, R.id.pin_key_2, R.id.pin_key_1);
    // A wrong PIN puts the "wrong" string in the dots view and starts nothing.
    assertEquals(app.getString(R.string.pin_wrong), text(lockView, R.id.pin_view_dots));
    assertNotNull("a wrong PIN keeps the lock", shownLock());
    assertNull(shadowOf(app).getNextStartedActivity());

    // Only 1234 unlocks, and the camera request made before the PIN then goes ahead.
    press(lockView, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4);
    assertNull(shownLock());
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
  }

  @Test public void batteryIsLevelOverScaleAndPowerEventsReadTheStickyState() {
    // A sticky battery state of level 3 on scale 4 gives 3 * 100 / 4 = 75%.
    app.sendStickyBroadcast(battery(3, 4, BatteryManager.BATTERY_STATUS_FULL));
    LockView lockView = lockOn();
    ((TextView) lockView.findViewById(R.id.lock_battery_text)).setText("");
    // The text was blanked first, so "75%" proves the power event read the sticky battery intent
    // again.
    app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    idle();
    assertEquals("75%", text(lockView, R.id.lock_battery_text));
    ImageView icon = (ImageView) lockView.findViewById(R.id.lock_battery_icon);
    // A full battery still shows the charging icon.
    assertEquals(R.drawable.ic_lock_battery_charging, shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  @Test public void eachNewLockShowsTheLastKnownCellInfo() {
    LockStateController.getInstance().enable(app);
    runMonitor();
    // The SIM and operator change before the lock exists, so the first lock must get them from the
    // last known reading.
    shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
    shadowOf(phone).setNetworkOperatorName("Kestrel Net");
    shadowOf(phone).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
    LockView lockView = screenOff();
    assertEquals("Kestrel Net", text(lockView, R.id.lock_operator));
    // The expected alpha of the cell icon for an empty SignalStrength.
    assertEquals(63, ((ImageView) lockView.findViewById(R.id.lock_cell_icon)).getImageAlpha());
    press(lockView, R.id.lock_unlock_text);
    // The next lock after unlocking shows the same operator without any new reading.
    assertEquals("Kestrel Net", text(screenOff(), R.id.lock_operator));
  }

  /**
   * A cell info broadcast goes out on the first reading and on real changes only, and the lock
   * ignores a broadcast equal to what it shows.
   */
  @Test public void cellInfoGoesOutAndShowsOnlyOnChange() {
    LockView lockView = lockOn();
    // A one-element array so the anonymous receiver can count broadcasts.
    final int[] sent = {0};
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
    broadcasts.registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        sent[0]++;
      }
    }, new IntentFilter(SignalUtils.ACTION_CELL_INFO_CHANGED));
    SignalStrength signal = Shadow.newInstanceOf(SignalStrength.class);
    // With airplane mode on, the first reading is expected to show the operator as "Unknown" and
    // still be sent.
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
    shadowOf(phone).setSignalStrength(signal);
    idle();
    assertEquals("the first reading always goes out", "Unknown", text(lockView, R.id.lock_operator));
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
    shadowOf(phone).setNetworkOperatorName("Carrier");
    // The two identical updates are expected to produce only one broadcast, bringing the count
    // from 1 to 2.
    shadowOf(phone).setSignalStrength(signal);
    shadowOf(phone).setSignalStrength(signal);
    idle();
    assertEquals(2, sent[0]);
    assertEquals("Carrier", text(lockView, R.id.lock_operator));
    // Airplane mode on again means not ready, so the changed operator name is not sent.
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
    shadowOf(phone).setNetworkOperatorName("Other");
    shadowOf(phone).setSignalStrength(signal);
    idle();
    assertEquals("not ready: the last info stays", 2, sent[0]);

    ((TextView) lockView.findViewById(R.id.lock_operator)).setText("");
    // Sent through LocalBroadcastManager, which delivers on the main looper, hence the idle below.
    broadcasts.sendBroadcast(new Intent(SignalUtils.ACTION_CELL_INFO_CHANGED)
        .putExtra(SignalUtils.EXTRA_CELL_INFO, new CellInfo(0, "Carrier")));
    idle();
    // The blanked text stays empty because the info equals what the lock last showed.
    assertEquals("the lock skips the same info", "", text(lockView, R.id.lock_operator));
  }
}
