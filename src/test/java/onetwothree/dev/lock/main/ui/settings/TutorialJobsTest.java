/*
 * Robolectric tests of the first-run tutorial as reached from SplashActivity, walking its pager
 * from page 0. The pages hold overlay (1), write settings (2), location (3), notifications (4) and
 * camera (5), and leaving the last page opens SettingsActivity. setUp denies the overlay and
 * write-settings grants, so pages 1 and 2 start out blocked. It also drains whatever the splash
 * and the tutorial started, so each later read sees only the step under test. next presses Next
 * and returns the page, clickForResult checks a system-screen request, and answer grants a runtime
 * permission and delivers the result by hand.
 */
package onetwothree.dev.lock.main.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.main.ui.settings.tutorial.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The first-run tutorial, reached from SplashActivity on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {

  private Application app;
  private TutorialActivity tutorial;

  @Before public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Both grants start out denied, so Next must stay on pages 1 and 2 until a test grants them.
    ShadowSettings.setCanDrawOverlays(false);
    allowWriteSettings(AppOpsManager.MODE_ERRORED);
    Robolectric.buildActivity(SplashActivity.class).setup();
    tutorial = Robolectric.buildActivity(TutorialActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    // Draining these services lets the write-settings step read LockScreenService as the next
    // started service.
    while (shadowOf(app).getNextStartedService() != null) { } // the splash's DialogAdService
    while (shadowOf(tutorial).getNextStartedActivityForResult() != null) { }
  }

  @After public void tearDown() {
    TestSupport.resetStatics();
  }

  private void allowWriteSettings(int mode) {
    // The write-settings grant is held as an app-op mode for this app's uid and package:
    // MODE_ERRORED denies it and MODE_ALLOWED allows it.
    shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
  }

  private int next() {
    tutorial.findViewById(R.id.a_tutorial_next).performClick();
    // Idling the main looper runs anything the click posted before the pager's current page is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return ((ViewPager) tutorial.findViewById(R.id.pager)).getCurrentItem();
  }

  private String click(int button) {
    tutorial.findViewById(button).performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    // This returns null when the button started nothing, so callers can tell a button that opened
    // no screen from one that did.
    return started == null ? null : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
  }

  private ShadowActivity.IntentForResult clickForResult(int button, int requestCode, String action) {
    tutorial.findViewById(button).performClick();
    ShadowActivity.IntentForResult request = shadowOf(tutorial).getNextStartedActivityForResult();
    assertEquals(requestCode, request.requestCode);
    assertEquals(action, request.intent.getAction());
    // The request must carry this app's "package:" URI, so that the system screen opens for this
    // app.
    assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
    return request;
  }

  private void answer(String permission, int button) {
    tutorial.findViewById(button).performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(tutorial).getLastRequestedPermission();
    assertArrayEquals(new String[] {permission}, asked.requestedPermissions);
    shadowOf(app).grantPermissions(permission);
    // The result is delivered by hand, after the grant, so that a permission check made while
    // handling it sees the permission as held.
    tutorial.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
  }

  @Test public void grantButtonsWalkTheTutorialToSettings() {
    assertTrue(tutorial.findViewById(R.id.indicator) instanceof InkPageIndicator);
    // Page 0 asks for nothing, so the first Next always reaches page 1.
    assertEquals(1, next());
    ShadowActivity.IntentForResult overlay =
        clickForResult(R.id.f_button_alert_grant, 621, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    // The overlay grant is set before the result arrives, because the tutorial judges by the
    // permission itself. Result code 0 is enough to pass.
    ShadowSettings.setCanDrawOverlays(true);
    shadowOf(tutorial).receiveResult(overlay.intent, 0, null);
    assertEquals(2, next());

    ShadowActivity.IntentForResult write =
        clickForResult(R.id.f_button_settings_grant, 622, Settings.ACTION_MANAGE_WRITE_SETTINGS);
    allowWriteSettings(AppOpsManager.MODE_ALLOWED);
    shadowOf(tutorial).receiveResult(write.intent, 0, null);
    // A write-settings result that finds the grant held clears first run, enables the lock and
    // starts LockScreenService, all in this one step.
    assertFalse(SettingsHelper.isFirstRun(app));
    assertTrue(SettingsHelper.isLockEnabled(app));
    assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertEquals(3, next());

    answer(Manifest.permission.ACCESS_FINE_LOCATION, R.id.f_button_location_grant);
    assertEquals(4, next());
    // The notifications page starts the system listener settings directly and makes no for-result
    // request.
    assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, click(R.id.f_button_notifications_grant));
    assertEquals(5, next());
    answer(Manifest.permission.CAMERA, R.id.f_button_camera_grant);
    // Granting the camera on the last page goes on to settings and finishes the tutorial.
    assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertTrue(tutorial.isFinishing());
  }

  @Test public void nextPassesPermissionPagesOnlyWithThePermission() {
    assertEquals(1, next());
    // The second Next stays on page 1 while the overlay grant is still denied.
    assertEquals(1, next());
    ShadowSettings.setCanDrawOverlays(true);
    assertEquals(2, next());
    assertEquals(2, next());
    allowWriteSettings(AppOpsManager.MODE_ALLOWED);
    assertEquals(3, next());
    assertEquals(3, next());
    // Passing pages 1 and 2 by Next alone leaves the first-run flag set, because only the
    // write-settings result clears it.
    assertTrue("not cleared before the setup steps", SettingsHelper.isFirstRun(app));
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    assertEquals(4, next());
    // Page 4 needs no grant, so Next passes it without opening anything.
    assertEquals(5, next());
    assertNull(shadowOf(app).getNextStartedActivity());
    // Next on page 5 opens settings even though the camera was never granted, unlike the earlier
    // permission pages.
    next();
    assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertTrue(tutorial.isFinishing());
  }

  @Test public void deniedWriteSettingsKeepsFirstRunAndHeldOverlayOpensNothing() {
    next();
    ShadowSettings.setCanDrawOverlays(true);
    tutorial.findViewById(R.id.f_button_alert_grant).performClick();
    // With the overlay already held, its grant button starts no request.
    assertNull(shadowOf(tutorial).getNextStartedActivityForResult());
    next();
    ShadowActivity.IntentForResult write =
        clickForResult(R.id.f_button_settings_grant, 622, Settings.ACTION_MANAGE_WRITE_SETTINGS);
    // Here -1 is Activity.RESULT_OK, but the app op is still MODE_ERRORED. First run therefore
    // stays set and the lock stays off: the outcome follows the permission, not the result code.
    shadowOf(tutorial).receiveResult(write.intent, -1, null);
    assertTrue(SettingsHelper.isFirstRun(app));
    assertFalse(SettingsHelper.isLockEnabled(app));
  }
}
