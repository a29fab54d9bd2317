/*
 * Drives promotions, the interstitial ad, the promo notification and invitation-based ad removal
 * from the app's own screens against a local PromoServer. setUp starts the server on a free port,
 * publishes its URL in promo.base.url, routes every AsyncTask into the background list and sets
 * the device id. settle then alternates main-looper turns with running the queued tasks one at a
 * time until none remain, so loads finish in a set order. Services the screens start are picked
 * off the application's queue by class and built by hand, and tearDown resets the static
 * singletons so each test starts fresh.
 */
package onetwothree.dev.lock.helpers.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.lockscreentemplate.util.SettingsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.helpers.ads.service.DialogAdService;
import onetwothree.dev.lock.helpers.ads.service.SynchroniseDataService;
import onetwothree.dev.lock.main.ui.settings.RemoveAdsActivity;
import onetwothree.dev.lock.main.ui.settings.SettingsActivity;
import onetwothree.dev.lock.main.ui.settings.SplashActivity;
import onetwothree.dev.lock.main.ui.settings.network.InvitationClient;
import onetwothree.dev.lock.main.ui.settings.network.service.InvitationSendService;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import promoserver.PromoServer;

/** Promotions, ads and invitations from the app's start, against the promo stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PromoJobsTest {

  private Application app;
  private PromoServer server;

  @Before public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = PromoServer.start(0);
    System.setProperty("promo.base.url", server.baseUrl());
    // Every AsyncTask is queued here instead of run, so the tests choose when background work
    // completes.
    ShadowPausedAsyncTask.overrideExecutor(background::add);
    // This device's ANDROID_ID; acceptInvite switches it for a while to act as the other device.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
  }

  @After public void tearDown() throws Exception {
    TestSupport.resetStatics();
    server.stop();
    System.clearProperty("promo.base.url");
    // The invitation client singleton is not cleared by TestSupport, so it is cleared here by
    // reflection.
    Field client = InvitationClient.class.getDeclaredField("instance");
    client.setAccessible(true);
    client.set(null, null);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** AsyncTask work is queued and run between main-looper turns, as a download finishing later. */
  private final List<Runnable> background = new ArrayList<Runnable>();

  private void settle() {
    // Repeats until a looper turn leaves no task queued; tasks run oldest first, and any they
    // queue are picked up on the next pass.
    for (idle(); !background.isEmpty(); idle()) background.remove(0).run();
  }

  private Intent nextActivity() {
    return shadowOf(app).getNextStartedActivity();
  }

  private Intent nextService(Class<?> cls) {
    // Drains started services until one of the given class turns up; others before it are
    // discarded, and null means none was started.
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      if (i.getComponent().getClassName().equals(cls.getName())) return i;
    }
    return null;
  }

  /** Splash on a later start opens Settings; the Settings row with the given id is tapped. */
  private Intent settingsRow(int row, Class<?> opens) {
    SettingsHelper.setFirstRun(app, false);
    Robolectric.buildActivity(SplashActivity.class).setup();
    Activity settings = Robolectric.buildActivity(SettingsActivity.class, nextActivity()).setup().get();
    settings.findViewById(row).performClick();
    Intent open = nextActivity();
    assertEquals(opens.getName(), open.getComponent().getClassName());
    return open;
  }

  private ViewPager pager(Activity a) {
    return (ViewPager) a.findViewById(R.id.dialog_android_pager);
  }

  private static String market(Intent i) {
    return i.getData().toString().replace("market://details?id=", "");
  }

  private OtherLockersActivity lockers(Intent open) {
    // Builds the screen, then lets its first fetch and image load complete.
    OtherLockersActivity lockers = Robolectric.buildActivity(OtherLockersActivity.class, open).setup().get();
    settle();
    return lockers;
  }

  private void page(ViewPager pager, int page) {
    pager.setCurrentItem(page);
    settle();
  }

  /**
   * Two pages show at first. Paging to 1 and finishing one task while a layout runs must still
   * grow the pager to three, with every loading dialog dismissed. Select then opens the market
   * page of the second locker.
   */
  @Test public void otherLockersPagesLazilyAndSelectOpensMarket() {
    ActivityController<OtherLockersActivity> controller = Robolectric.buildActivity(OtherLockersActivity.class,
        settingsRow(R.id.settings_lockscreen_other_lockers_layout, OtherLockersActivity.class)).setup();
    settle();
    // A pause and resume before paging, as when the screen is left and come back to.
    controller.pause().resume();
    Activity lockers = controller.get();
    ViewPager pager = pager(lockers);
    assertEquals(2, pager.getAdapter().getCount());
    pager.setCurrentItem(1);
    idle();
    // Runs only the oldest queued task, so the measure below happens while the rest are pending.
    background.remove(0).run();
    pager.requestLayout();
    pager.measure(0, 0); // a layout while the next image's load finishes
    settle();
    assertEquals(3, pager.getAdapter().getCount());
    for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse("one dialog a load, dismissed", dialog.isShowing());
    lockers.findViewById(R.id.dialog_android_btn_select).performClick();
    assertEquals("com.example.locker.two", market(nextActivity()));
  }

  @Test public void otherLockersStopAtLastImageAndFailedFetchFinishesWithToast() {
    OtherLockersActivity lockers = lockers(null);
    ViewPager pager = pager(lockers);
    // Pages 1 to 4 are visited in turn and settled each time; revisiting 3 and 4 afterwards must
    // not load again, leaving five pages with index 4 as the last loaded.
    for (int p = 1; p < 5; p++) page(pager, p);
    page(pager, 3);
    page(pager, 4);
    assertEquals(5, pager.getAdapter().getCount());
    assertEquals(4, lockers.lastLoadedIndex);
    assertFalse(lockers.isFinishing());

    // With the server stopped, a fresh screen gives up, finishes and shows a connection toast.
    server.stop();
    assertTrue(lockers(null).isFinishing());
    assertEquals("Problem with Internet connection", ShadowToast.getTextOfLatestToast());
  }

  /** First start: Splash starts DialogAdService, which opens the Interstitial with a served promo. */
  private Intent dialogAd() {
    Robolectric.buildActivity(SplashActivity.class).setup();
    // On a first start the splash is expected to have queued DialogAdService; it is built from
    // that intent.
    Robolectric.buildService(DialogAdService.class, nextService(DialogAdService.class)).create().startCommand(0, 1);
    settle();
    Intent ad = nextActivity();
    // Cleared so that later nextActivity calls see only what the test itself starts.
    shadowOf(app).clearNextStartedActivities();
    // Null when the started activity is not the Interstitial, which the skip test relies on.
    return ad.getComponent().getClassName().equals(Interstitial.class.getName()) ? ad : null;
  }

  @Test public void splashShowsDialogAdOfAServedLocker() {
    Intent ad = dialogAd();
    // The "img" extra ends in "<index>.png"; stripping everything up to the last slash and the
    // ".png" leaves the index, for example ".../3.png" gives 3, and "src" must be the server's
    // locker at that index.
    int index = Integer.parseInt(ad.getStringExtra("img").replaceAll(".*/|\\.png", ""));
    assertEquals(server.lockers.get(index), ad.getStringExtra("src"));
  }

  /**
   * With ads removed, the splash leads to no interstitial. For a premium user, the service started
   * from Settings stops itself and opens nothing.
   */
  @Test public void dialogAdSkippedWhenAdsRemovedOrPremium() {
    AppPrefs.setAdsRemoved(app, true);
    assertNull(dialogAd());
    AppPrefs.setAdsRemoved(app, false);
    AppPrefs.setPremiumUser(app, true);
    SettingsHelper.setFirstRun(app, false);
    Robolectric.buildActivity(SettingsActivity.class).setup();
    Service service = Robolectric.buildService(DialogAdService.class, nextService(DialogAdService.class))
        .create().startCommand(0, 1).get();
    settle();
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertNull(nextActivity());
  }

  private Interstitial interstitial(Intent ad) {
    Interstitial shown = Robolectric.buildActivity(Interstitial.class, ad).setup().get();
    settle();
    return shown;
  }

  /**
   * Tapping the image opens the ad's market page and closes the screen; the exit button closes a
   * second one without opening anything.
   */
  @Test public void interstitialShowsImageTapOpensMarketExitCloses() {
    Intent ad = dialogAd();
    Interstitial shown = interstitial(ad);
    ImageView image = (ImageView) shown.findViewById(R.id.ivinterstitialad);
    assertNotNull(image.getDrawable());
    image.performClick();
    assertEquals(ad.getStringExtra("src"), market(nextActivity()));
    assertTrue(shown.isFinishing());
    Interstitial other = interstitial(ad);
    other.findViewById(R.id.ivexit).performClick();
    assertTrue(other.isFinishing());
    assertNull(nextActivity());
  }

  /** Runs the periodic task Splash scheduled, as its alarm would, and returns the posted notifications. */
  private List<Notification> runSyncTask() throws Exception {
    Robolectric.buildActivity(SplashActivity.class).setup();
    // The next scheduled alarm is taken to be the one the splash set; its saved intent starts the
    // sync service.
    Intent task = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
        .getNextScheduledAlarm().operation).getSavedIntent();
    // The service works off the main thread, so the test waits for it to stop before settling.
    waitStopped(Robolectric.buildService(SynchroniseDataService.class, task).create().startCommand(0, 1).get());
    settle();
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
  }

  /**
   * The served promo gives exactly one notification with its title and the ad3 icon, and tapping
   * it opens locker one in the market.
   */
  @Test public void syncTaskPostsPromoNotification() throws Exception {
    List<Notification> posted = runSyncTask();
    assertEquals(1, posted.size());
    Notification n = posted.get(0);
    assertEquals("New lock screen", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(R.drawable.ad3, n.getSmallIcon().getResId());
    assertEquals("com.example.locker.one", market(shadowOf(n.contentIntent).getSavedIntent()));
  }

  @Test public void promoNotificationOnlyWhenEnabledAndNotInstalled() throws Exception {
    // notificationOn 0 suppresses the notification.
    server.notificationOn = 0;
    assertTrue(runSyncTask().isEmpty());
    server.notificationOn = 1;
    PackageInfo installed = new PackageInfo();
    // With notifications on but the promoted package installed, a broadcast sent straight to
    // NotificationAd posts nothing.
    installed.packageName = server.notificationUrl;
    shadowOf(app.getPackageManager()).installPackage(installed);
    app.sendBroadcast(new Intent(app, NotificationAd.class));
    settle();
    assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications().isEmpty());
  }

  /** Another device (ANDROID_ID "dev77") opens the invitation's link; the service the splash started stops. */
  private void acceptInvite(Uri link) throws Exception {
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev77");
    Intent open = new Intent(Intent.ACTION_VIEW, link);
    // The link must resolve to the splash, as a deep link opened from outside would.
    assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    Robolectric.buildActivity(SplashActivity.class, open).setup();
    waitStopped(Robolectric.buildService(InvitationSendService.class, nextService(InvitationSendService.class))
        .create().startCommand(0, 1).get());
    // Restored so that later checks run as the inviting device.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
  }

  /** The service works on a thread of its own and stops itself when done. */
  private static void waitStopped(Service service) throws InterruptedException {
    // Waits up to about 5 s in 10 ms steps.
    for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  /**
   * Ads stay on while no invite has been accepted, and no snackbar shows. A reply that is not a
   * count shows the failure snackbar. Once the other device accepts the shared link, refresh
   * removes ads.
   */
  @Test public void removeAdsByAcceptedInvites() throws Exception {
    RemoveAdsActivity remove = Robolectric.buildActivity(RemoveAdsActivity.class,
        settingsRow(R.id.settings_remove_ads, RemoveAdsActivity.class)).setup().get();
    settle();
    TextView status = (TextView) remove.findViewById(R.id.ads_status_textView);
    assertEquals(app.getString(R.string.ads_status_on), status.getText().toString());
    remove.findViewById(R.id.send_invitations).performClick();
    Intent chooser = shadowOf(remove).getNextStartedActivityForResult().intent;
    // The share text is wrapped in a chooser intent and is read from its EXTRA_INTENT.
    String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    remove.findViewById(R.id.remove_ads_refresh).performClick();
    settle();
    assertFalse(AppPrefs.isAdsRemoved(app));
    assertNull(remove.findViewById(android.support.design.R.id.snackbar_text));

    // The trailing "?" turns whatever path is appended into a query string, so the notification
    // page answers the check.
    System.setProperty("promo.base.url", server.baseUrl() + "ads/notification.php?");
    remove.findViewById(R.id.remove_ads_refresh).performClick();
    settle();
    assertEquals("a reply that is not a count", app.getString(R.string.invitation_check_failed),
        ((TextView) remove.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    System.setProperty("promo.base.url", server.baseUrl());

    // The invitation link is the last space-separated word of the shared text.
    acceptInvite(Uri.parse(text.substring(text.lastIndexOf(' ') + 1)));
    // Copied into a TreeMap so the stored invite prints with its keys in a fixed order.
    assertEquals("{packageName=manytimeupload.tek.lockscreenos10, recipientID=dev77, senderID=dev42}",
        new java.util.TreeMap<String, String>(server.invites.get(0)).toString());
    remove.findViewById(R.id.remove_ads_refresh).performClick();
    settle();
    assertTrue(AppPrefs.isAdsRemoved(app));
    assertEquals(app.getString(R.string.ads_status_removed), status.getText().toString());
  }

  @Test public void inviteServiceStopsAfterFailure() throws Exception {
    server.stop();
    // With the server down, the invite service must still stop itself, which waitStopped inside
    // acceptInvite asserts.
    acceptInvite(Uri.parse(app.getString(R.string.invitation_deep_link) + "dev42"));
  }

  /**
   * The container stays hidden until a looper turn fills it, then loads its icon and media images.
   * Close hides it and reports "closed", and an empty placement id reports its error through the
   * shared listener.
   */
  @Test public void nativeAdContainerFillsShowsClosesAndReportsErrors() throws Exception {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> heard = new ArrayList<String>();
    FacebookNativeAdContainer ad = new FacebookNativeAdContainer(host);
    host.setContentView(ad);
    ad.setOnAdClosedListener(new AdClosedListener() {
      public void onAdClosed() { heard.add("closed"); }
    });
    AdErrorListener errors = new AdErrorListener() {
      public void onAdError(String error) { heard.add(error); }
    };
    ad.setOnAdErrorListener(errors);
    ad.loadAd("placement");
    assertEquals(View.GONE, ad.getVisibility());
    idle();
    assertEquals(View.VISIBLE, ad.getVisibility());
    ImageView icon = (ImageView) ad.findViewById(R.id.ad_icon), media = (ImageView) ad.findViewById(R.id.ad_mediaview);
    // Polls for up to about 3 s, advancing the looper clock 50 ms each turn.
    for (int i = 0; i < 300 && (icon.getDrawable() == null || media.getDrawable() == null); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // Picasso batches
    }
    assertNotNull(icon.getDrawable());
    assertNotNull(media.getDrawable());
    ad.findViewById(R.id.ad_close_button).performClick();
    assertEquals(View.GONE, ad.getVisibility());
    FacebookNativeAdContainer failing = new FacebookNativeAdContainer(host);
    failing.setOnAdErrorListener(errors);
    failing.loadAd("");
    idle();
    // heard must hold only the close and the error, in that order.
    assertEquals("[closed, No placement id given]", heard.toString());
  }
}
