/*
 * Checks where the launcher screen leads on a fresh install, and again once the first-run flag is
 * cleared. startSplash builds SplashActivity through its lifecycle and returns the class of the
 * activity it started. The test relies on first-run being the default state. tearDown resets
 * shared statics so what this test sets does not reach other tests.
 */
package onetwothree.dev.lock.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.helpers.ads.service.DialogAdService;
import onetwothree.dev.lock.helpers.ads.service.SynchroniseDataService;
import onetwothree.dev.lock.main.ui.settings.tutorial.TutorialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The app's start: SplashActivity, the launcher, on a fresh install and later. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @After public void tearDown() {
    TestSupport.resetStatics();
  }

  /**
   * getNextStartedActivity takes the next recorded start off the shadow's queue, so each call
   * reads the start made by that splash.
   */
  private static String startSplash() {
    Robolectric.buildActivity(SplashActivity.class).setup();
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
  }

  @Test public void firstStartSetsUpAndOpensTutorialLaterStartOpensSettings() {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals(TutorialActivity.class.getName(), startSplash());

    // A 0 default makes a missing size key fail the check, as it is not greater than 0.
    assertEquals(PinStyleType.IOS_STYLE, SettingsHelper.getSecurityConfig(app).getPinStyleType());
    assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getFloat("clock_text_size", 0) > 0);
    assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getFloat("date_text_size", 0) > 0);
    ShadowAlarmManager.ScheduledAlarm alarm =
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    // 8 * 3600 * 1000 ms is eight hours, the interval of the repeating alarm the first start
    // schedules.
    assertEquals(8 * 3600 * 1000L, alarm.getIntervalMs());
    Intent task = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(SynchroniseDataService.class.getName(), task.getComponent().getClassName());
    assertEquals(DialogAdService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());

    // With first-run cleared, the same splash goes to SettingsActivity instead of the tutorial.
    SettingsHelper.setFirstRun(app, false);
    assertEquals(SettingsActivity.class.getName(), startSplash());
  }
}
