/*
 * Runs each settings job a user reaches from SettingsActivity under Robolectric, then the rules
 * under them, such as PIN matching, email checks, paid choices and the storage permission. Helpers
 * tap a view by id and read back what the activity shadow recorded as started, type digits through
 * the keypad ids, or pick an item in the newest MaterialDialog. Tests share state through
 * SettingsHelper, AppPrefs and BillingProcessor statics. So setUp marks the app as past its first
 * run, and tearDown clears the purchase, the lock flag and the other statics before the next test.
 */
package onetwothree.dev.lock.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.domain.model.SecurityType;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.yalantis.ucrop.UCrop;

import billing.BillingProcessor;
import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.feedback.FeedbackActivity;
import onetwothree.dev.lock.main.ui.view.KeypadStyleActivity;
import onetwothree.dev.lock.main.ui.wallpaper.PreloadedWallpapersActivity;
import onetwothree.dev.lock.main.ui.wallpaper.WallpaperCategory;
import onetwothree.dev.lock.main.util.AppPrefs;
import onetwothree.dev.lock.main.weather.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs, each from SettingsActivity as a user goes, then the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Ordered by digit, so KEYS[d] is the key for digit d; enter depends on this order.
     */
    private static final int[] KEYS = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3,
            R.id.pin_key_4, R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};

    private Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Past first run, SplashActivity opens SettingsActivity rather than the tutorial, which
        // enablePinFromStartAndDisableSurvivesRestart relies on.
        SettingsHelper.setFirstRun(app, false);
    }

    @After public void tearDown() {
        TestSupport.resetStatics();
        // Tests set the purchase flag and the lock flag directly, so they are reset here along
        // with the shared statics.
        BillingProcessor.setPurchased(InAppBilling.PREMIUM_PRODUCT_ID, false);
        LockScreenService.setLockShowing(false);
    }

    /**
     * Each call builds a new SettingsActivity through create, start and resume, which is how the
     * tests check that stored settings survive a restart.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Asserts that the intent targets cls before launching it, so wrong navigation fails here
     * instead of building a screen the code never asked for.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the row and returns what it started for a result, checking the request code. */
    private static Intent tapForResult(Activity a, int row, int requestCode) {
        a.findViewById(row).performClick();
        // The request code is checked here, so each row must start its screen with the code its
        // caller expects.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /**
     * Returns null when the click started nothing; plusOneOpensTheStorePageUnlessDisabled uses
     * that to show the link is off.
     */
    private static Intent tap(Activity a, int row) {
        a.findViewById(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void enter(Activity a, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns '7' into 7, so "1234" clicks KEYS[1] through KEYS[4]; a non-digit
            // character would index outside the array.
            a.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * PinActivity and RecoveryEmail both use these two ids, so one helper serves both screens; the
     * field is returned so callers can read its error.
     */
    private static EditText type(Activity a, String value) {
        EditText input = (EditText) a.findViewById(R.id.forgoten_password_edit_text);
        input.setText(value);
        a.findViewById(R.id.content_config_fp_submit_b).performClick();
        return input;
    }

    private static void choose(int which) {
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view comes from the adapter so the click goes through the list's item handler,
        // as a tap would.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        // Idling the main looper runs anything the selection posted before the test checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores a PIN config and a recovery email as if they were set up earlier; the style is handed
     * to createForPin as given, null included.
     */
    private void storePin(String pin, PinStyleType style) {
        SettingsHelper.saveSecurityConfig(app, SecurityConfig.createForPin(pin, style));
        SettingsHelper.setRecoveryEmail(app, "me@example.com");
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The switch state and the visibility of the change-PIN, change-style and change-email rows
     * move together, and on says which way all four must be.
     */
    private static void assertPinRows(SettingsActivity s, boolean on) {
        assertEquals(on, ((android.widget.Checkable) s.findViewById(R.id.settings_enable_pin_switch_compat)).isChecked());
        assertEquals(on, shown(s, R.id.settings_change_pin_layout));
        assertEquals(on, shown(s, R.id.settings_change_style));
        assertEquals(on, shown(s, R.id.settings_change_email));
    }

    @Test public void enablePinFromStartAndDisableSurvivesRestart() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Past first run, the splash starts SettingsActivity; open asserts that target and
        // launches the same intent.
        SettingsActivity settings = open(SettingsActivity.class, shadowOf(splash).getNextStartedActivity());
        // The enable-PIN row starts PinActivity for a result with request code 111.
        Intent pinIntent = tapForResult(settings, R.id.settings_enable_pin_layout, 111);
        PinActivity pin = open(PinActivity.class, pinIntent);
        // The email has to be accepted before the keypad takes digits; the first round of four
        // digits then switches the prompt to pin_confirm.
        type(pin, "me@example.com");
        enter(pin, "1234");
        assertEquals(pin.getString(R.string.pin_confirm), text(pin, R.id.pin_view_instructions));
        enter(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        SecurityConfig stored = SettingsHelper.getSecurityConfig(app);
        assertEquals(SecurityType.PIN, stored.getSecurityType());
        assertEquals("1234", stored.getPin());
        assertEquals(PinStyleType.IOS_STYLE, stored.getPinStyleType());
        // Feeding RESULT_OK back shows the PIN rows on the running screen, before any restart.
        shadowOf(settings).receiveResult(pinIntent, Activity.RESULT_OK, null);
        assertPinRows(settings, true);

        // A new SettingsActivity reads the stored config. A click on the enable row then turns the
        // PIN off and stores UNDEFINED, and the next new screen shows that too.
        settings = settings();
        assertPinRows(settings, true);
        settings.findViewById(R.id.settings_enable_pin_layout).performClick();
        assertPinRows(settings, false);
        assertEquals(SecurityType.UNDEFINED, SettingsHelper.getSecurityConfig(app).getSecurityType());
        assertPinRows(settings(), false);
    }

    @Test public void changePinAsksTheOldOneFirst() {
        storePin("1234", PinStyleType.IOS_STYLE);
        // With a PIN stored, the change row starts PinActivity with request code 112, and it opens
        // on the pin_enter_old prompt.
        PinActivity pin = open(PinActivity.class, tapForResult(settings(), R.id.settings_change_pin_layout, 112));
        assertEquals(pin.getString(R.string.pin_enter_old), text(pin, R.id.pin_view_instructions));
        // Three rounds of four digits: the old PIN, the new one, and its confirmation.
        enter(pin, "1234");
        enter(pin, "5678");
        enter(pin, "5678");
        assertTrue(pin.isFinishing());
        assertEquals("5678", SettingsHelper.getSecurityConfig(app).getPin());
    }

    @Test public void recoveryEmailShowsAndChangesTheStoredOne() {
        storePin("1234", PinStyleType.IOS_STYLE);
        RecoveryEmail screen = open(RecoveryEmail.class, tap(settings(), R.id.settings_change_email));
        assertEquals("me@example.com", text(screen, R.id.content_config_fp_user_email));
        // The change button opens the input; a valid address is then saved, a toast is shown and
        // the screen finishes.
        screen.findViewById(R.id.content_config_fp_change_b).performClick();
        type(screen, "new@example.org");
        assertEquals(screen.getString(R.string.email_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("new@example.org", SettingsHelper.getRecoveryEmail(app));
    }

    @Test public void keypadStyleIsStoredKeepingThePin() {
        // The PIN is stored with a null style, so the IOS_STYLE checked later can only come from
        // the list choice.
        storePin("1234", null);
        KeypadStyleActivity styles = open(KeypadStyleActivity.class, tap(settings(), R.id.settings_change_style));
        ListView list = (ListView) styles.findViewById(R.id.keypad_style_list);
        // The list has one row per PinStyleType value, so a row's index is the enum ordinal.
        assertEquals(PinStyleType.values().length, list.getCount());
        shadowOf(list).performItemClick(PinStyleType.IOS_STYLE.ordinal());
        assertTrue(styles.isFinishing());
        SecurityConfig stored = SettingsHelper.getSecurityConfig(app);
        assertEquals(PinStyleType.IOS_STYLE, stored.getPinStyleType());
        assertEquals(SecurityType.PIN, stored.getSecurityType());
        assertEquals("1234", stored.getPin());
    }

    @Test public void timeFormatUnlockTextAndVibrationAreStored() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.settings_time_format_layout).performClick();
        // Item 0 gives a time format whose output contains a colon, item 1 one without. Reopening
        // the dialog shows index 0 selected, so the choice was stored.
        choose(0);
        assertTrue(new TimeFormatter(app, 0).formatTime().contains(":"));
        settings.findViewById(R.id.settings_time_format_layout).performClick();
        assertEquals(0, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
        choose(1);
        assertFalse(new TimeFormatter(app, 0).formatTime().contains(":"));

        settings.findViewById(R.id.settings_change_unlock_text).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Open up");
        // Positive stores the typed text. Negative on the next opening stores an empty string
        // rather than keeping the old text.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Open up", SettingsHelper.getUnlockText(app));
        settings.findViewById(R.id.settings_change_unlock_text).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("", SettingsHelper.getUnlockText(app));

        // Vibration starts off and each click toggles it; the switch follows the stored value.
        settings.findViewById(R.id.settings_enable_vibration).performClick();
        assertTrue(SettingsHelper.isVibrationEnabled(app));
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.settings_enable_vibration_switch_compat)).isChecked());
        settings.findViewById(R.id.settings_enable_vibration).performClick();
        assertFalse(SettingsHelper.isVibrationEnabled(app));
    }

    @Test public void wallpaperFromStandardSetAndFromGalleryCrop() {
        // With the app marked rated, the results fed back below raise no rate dialog that would
        // become the latest dialog. Storage is granted up front so the row shows the source dialog
        // instead of asking for the permission.
        AppPrefs.setRated(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
        // Item 0 is the standard set, started for a result with code 114 and the STANDARD category
        // extra.
        choose(0);
        IntentForResult standard = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(114, standard.requestCode);
        assertEquals(WallpaperCategory.STANDARD, standard.intent.getSerializableExtra("category"));
        PreloadedWallpapersActivity set = open(PreloadedWallpapersActivity.class, standard.intent);
        ((ViewGroup) set.findViewById(R.id.preloaded_wallpapers_container)).getChildAt(0).performClick();
        assertTrue(set.isFinishing());
        // Tapping the first tile stores an android.resource URI built from the package name and
        // the drawable id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.drawable.wallpaper_standard_1,
                SettingsHelper.getWallpaperUri(app));

        settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
        // Item 1 starts an ACTION_PICK for a result with code 113. A picked image then starts the
        // UCrop activity with code 1919, and the crop's output URI becomes the wallpaper.
        choose(1);
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(113, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1919, crop.requestCode);
        assertEquals(com.yalantis.ucrop.UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri cropped = Uri.parse("file:///sdcard/ioslock/wallpaper");
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertEquals(cropped.toString(), SettingsHelper.getWallpaperUri(app));
    }

    @Test public void rateDialogAfterResultAndBackOpensRatingWithFeedback() {
        SettingsActivity settings = settings();
        Intent pinIntent = tapForResult(settings, R.id.settings_enable_pin_layout, 111);
        // While the app is unrated, any result raises the rate dialog, even a cancel.
        shadowOf(settings).receiveResult(pinIntent, Activity.RESULT_CANCELED, null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Rate opens the market details URI for this package and marks the app as rated.
        rate.findViewById(R.id.dialog_button_rate).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(AppPrefs.isAppRated(app));

        // Unrated again, back on a new SettingsActivity finishes it and starts RateActivity
        // instead of showing the dialog.
        AppPrefs.setRated(app, false);
        settings = settings();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        RateActivity rating = open(RateActivity.class, shadowOf(settings).getNextStartedActivity());
        FeedbackActivity feedback = open(FeedbackActivity.class, tap(rating, R.id.activity_rate_feedback_button));
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Nice lock");
        // Send builds a SENDTO intent to the feedback address, with the typed text as EXTRA_TEXT.
        Intent email = tap(feedback, R.id.feedback_send);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + feedback.getString(R.string.feedback_email), email.getDataString());
        assertEquals("Nice lock", email.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, Robolectric fails starts that no activity resolves. So rating
        // finds no store, shows rate_no_store and leaves the app unrated.
        shadowOf(app).checkActivities(true);
        rating.findViewById(R.id.activity_rate_rate_button).performClick();
        assertEquals("no app store", app.getString(R.string.rate_no_store), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.isAppRated(app));
    }

    @Test public void premiumBoughtShowsBannerAndOpensPremiumWallpapers() {
        AppPrefs.setRated(app, true);
        // The controller is kept so the screen can be paused and resumed after the purchase.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        InAppBilling billing = open(InAppBilling.class, tap(settings, R.id.settings_turnoffads));
        // The purchase is on record before buy is pressed, so buy grants premium and finishes the
        // billing screen.
        BillingProcessor.setPurchased(InAppBilling.PREMIUM_PRODUCT_ID, true);
        billing.findViewById(R.id.in_app_billing_buy).performClick();
        assertTrue(AppPrefs.isPremiumUser(app));
        assertTrue(billing.isFinishing());
        // Pausing and resuming settings makes the premium banner appear.
        controller.pause().resume();
        assertTrue(shown(settings, R.id.settings_premium_user));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
        // For a premium user, item 2 starts the wallpaper list for a result with the PREMIUM
        // category, and the third tile stores wallpaper_premium_3.
        choose(2);
        IntentForResult premium = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(WallpaperCategory.PREMIUM, premium.intent.getSerializableExtra("category"));
        PreloadedWallpapersActivity set = open(PreloadedWallpapersActivity.class, premium.intent);
        ((ViewGroup) set.findViewById(R.id.preloaded_wallpapers_container)).getChildAt(2).performClick();
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.drawable.wallpaper_premium_3,
                SettingsHelper.getWallpaperUri(app));
    }

    @Test public void plusOneOpensTheStorePageUnlessDisabled() {
        SettingsActivity settings = settings();
        // The plus-one button is started for a result with request code 0, as a VIEW of the
        // market.android.com details page.
        Intent plusOne = tapForResult(settings, R.id.plus_one_button, 0);
        assertEquals(Intent.ACTION_VIEW, plusOne.getAction());
        assertEquals("https://market.android.com/details?id=" + app.getPackageName(), plusOne.getDataString());

        // With plus_one_disabled written straight into app_prefs, a tap on a new screen starts
        // nothing.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("plus_one_disabled", true).commit();
        shadowOf(settings).clearNextStartedActivities();
        assertNull(tap(settings(), R.id.plus_one_button));
    }

    @Test public void pinMustMatchAndTheOldOneMustBeRight() {
        SettingsHelper.setRecoveryEmail(app, "me@example.com");
        // Launched directly with a recovery email stored, PinActivity shows the keypad at once.
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertTrue(shown(pin, R.id.a_settings_security_security_container));
        enter(pin, "1234");
        // A mismatched confirmation shows pin_wrong in the dots view, goes back to asking for a
        // new PIN, keeps the screen open and stores nothing.
        enter(pin, "1235");
        assertEquals(pin.getString(R.string.pin_wrong), text(pin, R.id.pin_view_dots));
        assertEquals(pin.getString(R.string.pin_enter_new), text(pin, R.id.pin_view_instructions));
        assertFalse(pin.isFinishing());
        assertEquals(SecurityType.UNDEFINED, SettingsHelper.getSecurityConfig(app).getSecurityType());
        enter(pin, "4321");
        enter(pin, "4321");
        assertTrue(pin.isFinishing());
        assertEquals("4321", SettingsHelper.getSecurityConfig(app).getPin());

        // With 4321 stored, a new PinActivity asks for the old PIN. A wrong one stays on that
        // step, and the right one moves on to the new PIN.
        pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        enter(pin, "1234");
        assertEquals(pin.getString(R.string.pin_wrong), text(pin, R.id.pin_view_dots));
        assertEquals(pin.getString(R.string.pin_enter_old), text(pin, R.id.pin_view_instructions));
        enter(pin, "4321");
        assertEquals(pin.getString(R.string.pin_enter_new), text(pin, R.id.pin_view_instructions));
    }

    @Test public void invalidEmailsAreRefused() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // With no recovery email stored, the keypad stays hidden until a valid address is
        // submitted.
        assertFalse(shown(pin, R.id.a_settings_security_security_container));
        // An empty string and an address with nothing after @ both get email_invalid on the field.
        for (String bad : new String[]{"", "me@"}) {
            assertEquals(pin.getString(R.string.email_invalid), type(pin, bad).getError());
            assertFalse(shown(pin, R.id.a_settings_security_security_container));
        }
        type(pin, "me@example.com");
        assertTrue(shown(pin, R.id.a_settings_security_security_container));
        // Once the email is accepted, the forgotten-password container is hidden.
        assertFalse(shown(pin, R.id.a_settings_security_forgotten_psswd_container));

        // The address accepted by PinActivity above was stored, so RecoveryEmail refuses "nobody"
        // and keeps the stored address.
        RecoveryEmail screen = Robolectric.buildActivity(RecoveryEmail.class).setup().get();
        screen.findViewById(R.id.content_config_fp_change_b).performClick();
        assertEquals(screen.getString(R.string.email_invalid), type(screen, "nobody").getError());
        assertFalse(screen.isFinishing());
        assertEquals("me@example.com", SettingsHelper.getRecoveryEmail(app));
    }

    @Test public void premiumChoicesNeedAPurchase() {
        AppPrefs.setRated(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
        choose(2);
        // Without a purchase, item 2 starts InAppBilling with a plain start instead of the premium
        // list.
        InAppBilling billing = open(InAppBilling.class, shadowOf(settings).getNextStartedActivity());
        // Idling runs anything the billing screen posted during setup before buy is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        billing.findViewById(R.id.in_app_billing_buy).performClick();
        // Buy with nothing purchased shows premium_unpaid, and the screen stays open.
        assertEquals(billing.getString(R.string.premium_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(billing.isFinishing());
        assertFalse(AppPrefs.isPremiumUser(app));

        // A purchase already on record is picked up when InAppBilling opens; it grants premium and
        // finishes the screen without a tap.
        BillingProcessor.setPurchased(InAppBilling.PREMIUM_PRODUCT_ID, true);
        billing = Robolectric.buildActivity(InAppBilling.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a purchase made before is restored", AppPrefs.isPremiumUser(app));
        assertTrue(billing.isFinishing());
    }

    @Test public void wallpaperSourcesShowOnlyOnceStorageIsGranted() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
        // Without storage permission, the row requests it and shows no dialog. A denied result
        // still shows none, and a granted one shows the three sources.
        assertNull(ShadowDialog.getLatestDialog());
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        int code = shadowOf(settings).getLastRequestedPermission().requestCode;
        settings.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
        settings.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test public void rateDialogComesBackUntilRatedAndBackThenJustCloses() {
        SettingsActivity settings = settings();
        Intent pinIntent = tapForResult(settings, R.id.settings_enable_pin_layout, 111);
        shadowOf(settings).receiveResult(pinIntent, Activity.RESULT_CANCELED, null);
        Dialog first = ShadowDialog.getLatestDialog();
        // Later closes the dialog without rating, so the next result shows a new dialog.
        first.findViewById(R.id.dialog_textView_later).performClick();
        assertFalse(first.isShowing());
        assertFalse(AppPrefs.isAppRated(app));
        shadowOf(settings).receiveResult(pinIntent, Activity.RESULT_CANCELED, null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());

        // Once the app is rated, a result raises no new dialog, and back just finishes without
        // starting RateActivity.
        AppPrefs.setRated(app, true);
        shadowOf(settings).receiveResult(pinIntent, Activity.RESULT_CANCELED, null);
        assertEquals(second, ShadowDialog.getLatestDialog());
        // Clears starts left over from the PIN request, so the null check sees only what back
        // started.
        shadowOf(settings).clearNextStartedActivities();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
