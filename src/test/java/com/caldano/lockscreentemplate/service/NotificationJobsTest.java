/*
 * Exercises notifications on the lock and their settings. Settings screens are reached through
 * SplashActivity and the intents each screen starts, while the lock is built directly from
 * LockService after a NotificationService instance is created and seeded with active
 * notifications. Posting works the way the system does it: the notification is first added to the
 * shadow listener's active list, then onNotificationPosted gets the matching
 * StatusBarNotification. showLock sets the service and lockView fields that post, find and the
 * lock assertions use, so it must run before them.
 */
package com.caldano.lockscreentemplate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.ui.view.LockView;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.main.service.LockService;
import onetwothree.dev.lock.main.ui.settings.ApplicationPickerActivity;
import onetwothree.dev.lock.main.ui.settings.InAppBilling;
import onetwothree.dev.lock.main.ui.settings.NotificationSettingsActivity;
import onetwothree.dev.lock.main.ui.settings.SettingsActivity;
import onetwothree.dev.lock.main.ui.settings.SplashActivity;
import onetwothree.dev.lock.main.ui.settings.tutorial.TutorialActivity;
import onetwothree.dev.lock.main.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;

/** Notifications on the lock screen and their settings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

  /**
   * The one package chosen for the lock in showLock; its notifications are expected to show.
   */
  private static final String CHAT = "com.example.chat";
  /**
   * Never chosen; its notifications are expected to stay off the lock.
   */
  private static final String MAIL = "com.example.mail";
  private Application app;
  /**
   * Set by showLock and used by post and find to reach the shadow's active notifications.
   */
  private NotificationService service;
  private LockView lockView;

  @Before public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The showing flag is static, so it is cleared before each test lets LockService show a view.
    LockScreenService.setLockShowing(false);
    ShadowSettings.setCanDrawOverlays(true);
  }

  @After public void tearDown() {
    TestSupport.resetStatics();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void grantAccess() {
    // The platform keeps listener access in this secure setting as flattened component names, so
    // writing the service's name grants access.
    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
        new ComponentName(app, NotificationService.class).flattenToString());
  }

  private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
    // Consumes the next started activity, fails unless it is the expected class, and builds that
    // activity from the same intent.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup();
  }

  private ActivityController<SettingsActivity> settings() {
    // With the first run marked done, SplashActivity opens Settings; without this it opens the
    // tutorial, as the access test relies on.
    SettingsHelper.setFirstRun(app, false);
    return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), SettingsActivity.class);
  }

  private void installApp(String pkg, String label) throws Exception {
    // The shadow PackageManager needs both package and application names set for the label to
    // resolve.
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    // nonLocalizedLabel is what the app label resolves to, so lock rows and the picker show "Chat"
    // or "Mail".
    info.applicationInfo.nonLocalizedLabel = label;
    shadowOf(app.getPackageManager()).installPackage(info);
    // Each installed app gets a launcher activity named pkg.Main so launcher queries find it.
    addLauncher(new ComponentName(pkg, pkg + ".Main"));
  }

  private void addLauncher(ComponentName main) throws Exception {
    // Adds the activity only if it is missing, then gives it a MAIN/LAUNCHER filter; CHAT gets a
    // second one to test that the picker shows one row per package.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
  }

  /** The system binds the listener; the lock shows with CHAT chosen, MAIL not; returns the list. */
  private LinearLayout showLock(String... activeTitles) {
    // Only CHAT is chosen, so MAIL's notification, seeded first, tests the filter.
    SettingsHelper.setNotificationApps(app, Collections.singleton(CHAT));
    service = Robolectric.buildService(NotificationService.class).create().get();
    // MAIL's notification is added first, so it is index 0 in getActiveNotifications and CHAT's
    // titles follow in the given order.
    shadowOf(service).addActiveNotification(MAIL, 9, notification("Other", null));
    for (String title : activeTitles) {
      // The title's hashCode is used as the notification id, so each title gets its own key.
      shadowOf(service).addActiveNotification(CHAT, title.hashCode(), notification(title, null));
    }
    // The service is created and started directly, without the screen-off path, and idling lets it
    // read the listener's active notifications.
    BaseLockService lock = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
    idle();
    // Kept so tests can press PIN keys and check whether the view is still attached.
    lockView = lock.lockView;
    return (LinearLayout) lockView.findViewById(R.id.lock_notifications);
  }

  private Notification notification(String title, PendingIntent content) {
    // Uses channel "c" and a small icon; the content text is the title plus " text", which the row
    // checks expect.
    return new Notification.Builder(app, "c").setContentTitle(title).setContentText(title + " text")
        .setContentIntent(content).setSmallIcon(R.drawable.ic_lock_cell).build();
  }

  private StatusBarNotification post(String pkg, String title) {
    ShadowNotificationListenerService shadow = shadowOf(service);
    // The key the shadow returns is used to fetch the StatusBarNotification it built for this
    // post.
    String key = shadow.addActiveNotification(pkg, title.hashCode(), notification(title, null));
    StatusBarNotification sbn = find(key);
    // The system adds a notification to the active list before it notifies the listener, and the
    // test keeps that order.
    service.onNotificationPosted(sbn);
    idle();
    return sbn;
  }

  private StatusBarNotification find(String key) {
    // Looks up by key; returns null when nothing matches.
    for (StatusBarNotification sbn : service.getActiveNotifications()) {
      if (sbn.getKey().equals(key)) {
        return sbn;
      }
    }
    return null;
  }

  private void screenOff() {
    // A non-interactive screen is the state in which a new notification may take a wake lock.
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private void chooseStyle(SettingsActivity settings, int which) {
    settings.findViewById(R.id.settings_change_notification_style_layout).performClick();
    ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
    // Clicks the row at the given index in the style dialog's list, with a real row view from the
    // adapter.
    list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
  }

  /**
   * Before listener access is granted, both the tutorial and Settings open the system listener
   * settings; after it is granted, both open NotificationSettingsActivity.
   */
  @Test public void accessRowsOpenListenerSettingsUntilGranted() {
    // Without the first run marked done, the splash starts the tutorial.
    TutorialActivity tutorial =
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), TutorialActivity.class).get();
    ((ViewPager) tutorial.findViewById(R.id.pager)).setCurrentItem(4);
    // Idles so the fifth page, which holds the grant button, is laid out.
    idle();
    tutorial.findViewById(R.id.f_button_notifications_grant).performClick();
    assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
        shadowOf(tutorial).getNextStartedActivity().getAction());

    ActivityController<SettingsActivity> settings = settings();
    TextView label = (TextView) settings.get().findViewById(R.id.settings_notifications_enable_view);
    // The label shows "no access" until the service is listed in the setting.
    assertEquals("no access", label.getText().toString());
    settings.get().findViewById(R.id.settings_notifications_layout).performClick();
    assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
        shadowOf(settings.get()).getNextStartedActivity().getAction());

    grantAccess();
    // Pausing and resuming makes Settings read the access state again; the label does not change
    // without it.
    settings.pause().resume();
    assertEquals("", label.getText().toString());
    settings.get().findViewById(R.id.settings_notifications_layout).performClick();
    next(settings.get(), NotificationSettingsActivity.class);
    // The tutorial's button now also opens the app's own notification settings.
    tutorial.findViewById(R.id.f_button_notifications_grant).performClick();
    next(tutorial, NotificationSettingsActivity.class);
  }

  /**
   * The wake switch and the app picker write straight to SettingsHelper, and the picker shows each
   * package once and checks the stored choice.
   */
  @Test public void settingsStoreWakeScreenAndChosenApps() throws Exception {
    grantAccess();
    installApp(CHAT, "Chat");
    // A second launcher activity for CHAT, which still must give a single picker row.
    addLauncher(new ComponentName(CHAT, CHAT + ".Compose"));
    installApp(MAIL, "Mail");
    SettingsActivity settings = settings().get();
    settings.findViewById(R.id.settings_notifications_layout).performClick();
    NotificationSettingsActivity screen = next(settings, NotificationSettingsActivity.class).get();
    // With access already granted, opening the screen starts no system settings.
    assertNull("access given: no system settings", shadowOf(screen).getNextStartedActivity());
    // A click on the button alone leaves wake-screen off; only the switch turns it on.
    screen.findViewById(R.id.notifications_settings_wake_screen_button).performClick();
    assertFalse(SettingsHelper.isWakeScreenEnabled(app));
    screen.findViewById(R.id.notifications_settings_wake_screen_switch).performClick();
    assertTrue(SettingsHelper.isWakeScreenEnabled(app));

    screen.findViewById(R.id.notifications_settings_choose_apps_button).performClick();
    // The picker's list is the first child of the content view.
    ListView list = picker(next(screen, ApplicationPickerActivity.class).get());
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      labels.add(list.getItemAtPosition(i).toString());
    }
    assertTrue(labels.containsAll(Arrays.asList("Chat", "Mail")));
    assertEquals("one row a package", 1, Collections.frequency(labels, "Chat"));
    int chat = labels.indexOf("Chat");
    // A single click adds CHAT to the stored set; a second click on the same row removes it again.
    list.performItemClick(null, chat, chat);
    assertEquals(Collections.singleton(CHAT), SettingsHelper.getNotificationApps(app));
    // A fresh picker reads the stored set and checks its row at the same position.
    list = picker(Robolectric.setupActivity(ApplicationPickerActivity.class));
    assertTrue("stored choice checked again", list.isItemChecked(chat));
    list.performItemClick(null, chat, chat);
    assertTrue(SettingsHelper.getNotificationApps(app).isEmpty());
  }

  private static ListView picker(Activity activity) {
    // Assumes the activity sets a ListView as its whole content.
    return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test public void lockListsChosenAppsNotificationsAndPostedOneWakesScreen() throws Exception {
    installApp(CHAT, "Chat");
    // The screen is off before the lock shows, so the later post is expected to take a wake lock.
    screenOff();
    LinearLayout list = showLock("Hi");
    // MAIL's notification is not shown, so the one CHAT title gives exactly one row.
    assertEquals(1, list.getChildCount());
    View row = list.getChildAt(0);
    assertEquals("Hi", text(row, R.id.notification_title));
    assertEquals("Hi text", text(row, R.id.notification_text));
    assertEquals("Chat", text(row, R.id.notification_app));
    // Only checks that a time is shown, not its format.
    assertFalse(text(row, R.id.notification_time).isEmpty());
    // No style was chosen, so rows use the light background.
    assertEquals(ContextCompat.getColor(app, R.color.notification_light_background),
        ((ColorDrawable) row.getBackground()).getColor());

    post(CHAT, "Again");
    assertEquals(2, list.getChildCount());
    // The posted CHAT notification takes a wake lock that is still held.
    PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
    assertNotNull(wake);
    assertTrue(wake.isHeld());
  }

  @Test public void tapUnlocksIntoContentIntentAfterPin() {
    SettingsHelper.saveSecurityConfig(app, SecurityConfig.createForPin("1234", PinStyleType.IOS_STYLE));
    LinearLayout list = showLock();
    // FLAG_IMMUTABLE because the intent is only started, never filled in.
    PendingIntent open = PendingIntent.getActivity(app, 0, new Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE);
    service.onNotificationPosted(find(shadowOf(service).addActiveNotification(CHAT, 1, notification("Hi", open))));
    idle();
    // With a PIN stored, tapping the row shows the PIN page and starts nothing.
    list.getChildAt(0).performClick();
    idle();
    assertTrue("PIN first", lockView.isAttachedToWindow());
    assertNull(shadowOf(app).getNextStartedActivity());
    // Keys are clicked without idling between them; one idle after the fourth key lets the unlock
    // finish.
    for (int key : new int[] {R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4}) {
      lockView.findViewById(key).performClick();
    }
    idle();
    // After the right PIN the lock is removed and the row's content intent is started.
    assertFalse(lockView.isAttachedToWindow());
    assertEquals("open.chat", shadowOf(app).getNextStartedActivity().getAction());
  }

  @Test public void longPressCancelsByKeyAndRemovalLeavesList() {
    LinearLayout list = showLock("One", "Two");
    assertEquals(2, list.getChildCount());
    // Active order is MAIL, then One, then Two, as seeded by showLock.
    StatusBarNotification[] before = service.getActiveNotifications();
    // A long press on the first row, One, cancels that notification by key.
    list.getChildAt(0).performLongClick();
    idle();
    assertEquals(1, list.getChildCount());
    // Only before[1] is gone from the active list, and MAIL is left alone.
    assertEquals(Arrays.asList(before[0], before[2]), Arrays.asList(service.getActiveNotifications()));

    service.cancelNotification(before[2].getKey());
    // The removal callback for Two empties the list, as when the posting app withdraws a
    // notification.
    service.onNotificationRemoved(before[2]);
    idle();
    assertEquals("the app withdrew it", 0, list.getChildCount());
  }

  /**
   * Without premium, the style dialog stores free styles, and a premium choice opens the billing
   * screen and keeps the stored layout.
   */
  @Test public void styleDialogStoresFreeStylesOnlyWithoutPremium() {
    SettingsActivity settings = settings().get();
    // Choice 1 stores the dark iOS 10 layout id.
    chooseStyle(settings, 1);
    assertEquals(R.layout.notification_ios10dark, SettingsHelper.getInt(app, SettingsHelper.NOTIFICATION_LAYOUT, 0));
    // Choice 4 is premium, so the billing screen opens and the stored layout stays the dark one.
    chooseStyle(settings, 4);
    assertEquals(InAppBilling.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    assertEquals(R.layout.notification_ios10dark, SettingsHelper.getInt(app, SettingsHelper.NOTIFICATION_LAYOUT, 0));
    // Choice 0 stores the default iOS 10 layout.
    chooseStyle(settings, 0);
    assertEquals(R.layout.notification_ios10, SettingsHelper.getInt(app, SettingsHelper.NOTIFICATION_LAYOUT, 0));
  }

  @Test public void premiumStyleIsStoredAndTheLockUsesIt() {
    // With premium set, choice 5 is stored instead of opening billing.
    AppPrefs.setPremiumUser(app, true);
    chooseStyle(settings().get(), 5);
    // The lock's row built from the stored style uses the dark background color.
    LinearLayout list = showLock("Hi");
    assertEquals(ContextCompat.getColor(app, R.color.notification_dark_background),
        ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
  }

  @Test public void onlyChosenAppsShownAndWakeOnlyWhenOn() {
    // Wake-screen off: even with the screen off, a post must take no wake lock.
    SettingsHelper.setWakeScreenEnabled(app, false);
    screenOff();
    LinearLayout list = showLock();
    // MAIL is not chosen, so its post adds no row.
    post(MAIL, "Other");
    assertEquals(0, list.getChildCount());
    post(CHAT, "Mine");
    assertEquals(1, list.getChildCount());
    // The CHAT post shows but takes no wake lock, because wake-screen is off.
    assertNull(ShadowPowerManager.getLatestWakeLock());
  }
}
