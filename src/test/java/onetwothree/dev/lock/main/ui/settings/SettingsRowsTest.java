/*
 * Robolectric tests of the settings screen as it opens on any start after the first, and of where
 * each of its rows leads. setUp clears the first-run flag, runs SplashActivity and builds
 * SettingsActivity from the intent the splash started, so settings gets the same launch a real
 * later start gives it. click and clickForResult press one row and read back the start it caused:
 * click returns a class name or an action, and clickForResult checks for the PIN screen and
 * returns the request code. The last test sets the flag again to show settings redirecting to the
 * tutorial.
 */
package onetwothree.dev.lock.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.helpers.ads.OtherLockersActivity;
import onetwothree.dev.lock.main.ui.settings.tutorial.TutorialActivity;
import onetwothree.dev.lock.main.ui.settings.weather.WeatherActivity;
import onetwothree.dev.lock.main.ui.view.KeypadStyleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Settings as a later start opens it, and what each of its rows opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

  private Application app;
  private SettingsActivity settings;

  @Before public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // This must run before the splash is built, because with the flag set the launch is sent to
    // the tutorial instead, as the second test shows for settings itself.
    SettingsHelper.setFirstRun(app, false);
    Robolectric.buildActivity(SplashActivity.class).setup();
    // The splash's started intent is handed to SettingsActivity, so settings is created with
    // whatever extras the splash put on it.
    settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
  }

  @After public void tearDown() {
    TestSupport.resetStatics();
  }

  private String click(int row) {
    settings.findViewById(row).performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    // Explicit intents give the class name, while system screens started by action have no
    // component, so their action is returned. If a row starts nothing, the null intent throws and
    // the test fails.
    return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
  }

  private int clickForResult(int row) {
    settings.findViewById(row).performClick();
    // The activity's shadow keeps the request code with the intent, which the application's list
    // of plain intents does not.
    ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
    assertEquals(PinActivity.class.getName(), started.intent.getComponent().getClassName());
    return started.requestCode;
  }

  @Test public void everyRowOpensWhatItSays() {
    assertEquals(RateActivity.class.getName(), click(R.id.settings_rate_app_layout));
    assertEquals(InAppBilling.class.getName(), click(R.id.settings_turnoffads));
    assertEquals(WeatherActivity.class.getName(), click(R.id.settings_weather));
    assertEquals(RemoveAdsActivity.class.getName(), click(R.id.settings_remove_ads));
    assertEquals(OtherLockersActivity.class.getName(), click(R.id.settings_lockscreen_other_lockers_layout));
    assertEquals(KeypadStyleActivity.class.getName(), click(R.id.settings_change_style));
    assertEquals(RecoveryEmail.class.getName(), click(R.id.settings_change_email));
    assertEquals("android.app.action.SET_NEW_PASSWORD", click(R.id.settings_disable_system_lock_screen));
    assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, click(R.id.settings_notifications_layout));
    // Any for-result starts left over from setUp or the rows above are drained here, so the next
    // two checks read only the PIN requests.
    while (shadowOf(settings).getNextStartedActivityForResult() != null) { }
    // Enabling the PIN asks with code 111 and changing it asks with 112, and both open
    // PinActivity.
    assertEquals(111, clickForResult(R.id.settings_enable_pin_layout));
    assertEquals(112, clickForResult(R.id.settings_change_pin_layout));

    // The permission is granted before the dialog rows are clicked, so each of these rows is
    // expected to show a dialog and not a permission request.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    int[] dialogRows = {R.id.settings_time_format_layout, R.id.settings_change_notification_style_layout,
        R.id.settings_change_unlock_text, R.id.settings_change_wallpaper_layout};
    for (int row : dialogRows) {
      Dialog before = ShadowDialog.getLatestDialog();
      settings.findViewById(row).performClick();
      // Comparing with the dialog from before the click proves that this row opened a new dialog,
      // rather than the test seeing one still counted from the previous row.
      assertNotSame(before, ShadowDialog.getLatestDialog());
      assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
    }
  }

  @Test public void settingsSendsToTheTutorialWhileFirstRunIsSet() {
    SettingsHelper.setFirstRun(app, true);
    // This activity is built with no intent. Because first run is set, creating it starts the
    // tutorial and finishes itself.
    SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertTrue(again.isFinishing());
  }
}
