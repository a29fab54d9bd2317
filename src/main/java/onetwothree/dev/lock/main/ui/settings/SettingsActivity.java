/*
 * Runs the lock-screen settings screen. onCreate loads stored settings into three switches and
 * shows the PIN-only rows when the saved security type is PIN. A single onClick then routes row
 * taps by view id to a toggle, a dialog or another activity. Screens started for a result report
 * back through onActivityResult by request code: 111 for enabling a PIN, 113 for a gallery image
 * and 1919 for a finished crop. The wallpaper path goes from permission check to source dialog,
 * gallery pick, crop into a fixed file and storage of the cropped URI, while the PIN switch and
 * the three PIN rows are updated together.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import manytimeupload.tek.lockscreenos10.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusOneButton;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.domain.model.SecurityType;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.DisplayUtils;
import com.caldano.lockscreentemplate.util.LockStateController;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.caldano.owm.service.WorkingConditionResolver;
import com.squareup.picasso.Picasso;

import inside.android.sdk.InsideAppEvent;

import java.io.File;

import onetwothree.dev.lock.analytics.Analytics;
import onetwothree.dev.lock.helpers.ads.OtherLockersActivity;
import onetwothree.dev.lock.helpers.ads.service.DialogAdService;
import onetwothree.dev.lock.main.permission.PermissionListener;
import onetwothree.dev.lock.main.permission.PermissionManager;
import onetwothree.dev.lock.main.permission.PermissionManagerBuilder;
import onetwothree.dev.lock.main.permission.PermissionType;
import onetwothree.dev.lock.main.ui.settings.tutorial.TutorialActivity;
import onetwothree.dev.lock.main.ui.settings.weather.WeatherActivity;
import onetwothree.dev.lock.main.ui.view.KeypadStyleActivity;
import onetwothree.dev.lock.main.ui.view.TextViewWithFont;
import onetwothree.dev.lock.main.util.AppPrefs;
import onetwothree.dev.lock.main.util.WallpaperStorage;

/**
 * Listens for row clicks, Google API connection failures and permission results, all on this one
 * instance.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, PermissionListener {

    /**
     * Re-read from AppPrefs on each onResume; it decides whether the premium banner is shown.
     */
    boolean premiumUser;

    /**
     * The change-PIN, change-style and change-email rows are shown only while the saved security
     * type is PIN. They are hidden when the PIN is turned off and shown again when PinActivity
     * returns RESULT_OK for code 111.
     */
    private ViewGroup
            disableSystemLockLayout,
            changeEmailLayout,
            changePinLayout,
            changeStyleLayout,
            removeAdsLayout,
            weatherLayout;

    private PlusOneButton plusOneButton;
    /**
     * Built at the end of onCreate. onClick uses it for the wallpaper row, and
     * onRequestPermissionsResult forwards results to it.
     */
    private PermissionManager permissionManager;

    private SwitchCompat lockScreenSwitch;
    private SwitchCompat vibrationSwitch;
    private SwitchCompat pinSwitch;

    /**
     * Set from SettingsHelper in initSwitches, so initSwitches must run before onCreate reads it.
     */
    private boolean lockEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("FIRST TIME:" , "first? : " + SettingsHelper.isFirstRun(this));

        // On Android M and later, a first run opens the tutorial and closes this screen. Before M,
        // first-run handling happens elsewhere.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(SettingsHelper.isFirstRun(this))
            {
                startActivity( new Intent(this, TutorialActivity.class));
                // finish() does not leave onCreate, so the layout and listener setup below still
                // runs for this instance.
                finish();
            }
        }
        // The layout must be set before any findViewById call in the init methods below.
        setContentView(R.layout.activity_settings);
        InsideAppEvent.onCreateMainActivity(this);
        setupToolbar();
        initSwitches();
        initViews();
        setupPlusOne();
        // Whenever the screen is created with the lock stored as on, the lock controller is
        // enabled again so it matches the saved setting.
        if(lockEnabled){
            LockStateController.getInstance().enable(getApplicationContext());
        }
        // Results from permission requests come back through onPermissionGranted and
        // onPermissionDenied on this activity.
        permissionManager = new PermissionManagerBuilder(this)
                .setListener(this)
                .build();
        startService(new Intent(getApplicationContext(), DialogAdService.class));
    }


    /**
     * Caches the rows that change visibility and registers this activity as the click listener for
     * all tappable rows.
     */
    private void initViews() {
        disableSystemLockLayout = (ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_disable_system_lock_screen);
        disableSystemLockLayout.setOnClickListener(this);
        changePinLayout = (ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_change_pin_layout);
        changePinLayout.setOnClickListener(this);
        changeStyleLayout = (ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_change_style);
        changeStyleLayout.setOnClickListener(this);
        changeEmailLayout = (ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_change_email);
        changeEmailLayout.setOnClickListener(this);
        removeAdsLayout = (ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_remove_ads);
        removeAdsLayout.setOnClickListener(this);
        weatherLayout = (ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_weather);
        weatherLayout.setOnClickListener(this);

        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_lockscreen_other_lockers_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_lockscreen_active_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_time_format_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_enable_pin_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_change_wallpaper_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_change_notification_style_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_change_unlock_text).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_enable_vibration).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_rate_app_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_themes_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_notifications_layout).setOnClickListener(this);
        findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_turnoffads).setOnClickListener(this);

        // With no saved security config, the three PIN rows keep whatever visibility the layout
        // gives them.
        if(SettingsHelper.getSecurityConfig(getApplicationContext()) != null){
            if (SettingsHelper.getSecurityConfig(getApplicationContext()).getSecurityType() == SecurityType.PIN) {
                changePinLayout.setVisibility(View.VISIBLE);
                changeStyleLayout.setVisibility(View.VISIBLE);
                changeEmailLayout.setVisibility(View.VISIBLE);
            } else {
                changePinLayout.setVisibility(View.GONE);
                changeStyleLayout.setVisibility(View.GONE);
                changeEmailLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the stored lock, PIN and vibration settings into the switches. The switches are only
     * display state; onClick writes any change back to SettingsHelper.
     */
    private void initSwitches() {
        vibrationSwitch = (SwitchCompat) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_enable_vibration_switch_compat);
        lockScreenSwitch = (SwitchCompat) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_lockscreen_active_switch_compat);
        pinSwitch = (SwitchCompat) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_enable_pin_switch_compat);

        lockEnabled = SettingsHelper.isLockEnabled(getApplicationContext());
        Log.e("LOCK ENABLED", "ENABLED: " + lockEnabled);
        lockScreenSwitch.setChecked(lockEnabled);

        // A PIN switch with no saved security config keeps its layout default. Any type other than
        // PIN, such as UNDEFINED, shows it unchecked.
        if(SettingsHelper.getSecurityConfig(getApplicationContext()) != null){
            if (SettingsHelper.getSecurityConfig(getApplicationContext()).getSecurityType() == SecurityType.PIN) {
                pinSwitch.setChecked(true);
            } else {
                pinSwitch.setChecked(false);
            }
        }

        boolean vibrationEnabled = SettingsHelper.isVibrationEnabled(getApplicationContext());
        vibrationSwitch.setChecked(vibrationEnabled);
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_toolbar);
        setSupportActionBar(myToolbar);
    }

    /**
     * Runs from onCreate and again from onResume, so the +1 button is re-initialised each time the
     * screen comes back. When AppPrefs disables it, the button is never looked up and
     * plusOneButton stays null.
     */
    private void setupPlusOne() {
        final String marketUrl = "https://market.android.com/details?id=" + getPackageName();
        if (!AppPrefs.isPlusOneDisabled(getApplicationContext())) {
            findPlusOneButton();
            plusOneButton.initialize(marketUrl, new PlusOneInitListener(this));
        }
    }

    private void findPlusOneButton() {
        plusOneButton = (PlusOneButton) findViewById(manytimeupload.tek.lockscreenos10.R.id.plus_one_button);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause(){
        AppEventsLogger.deactivateApp(this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is shown when the user is premium. No code in this activity hides it again.
        premiumUser = AppPrefs.isPremiumUser(getApplicationContext());
        if (premiumUser) {
            showPremiumBanner();
        }
        AppEventsLogger.activateApp(this);

        // The status is refreshed on resume because the user may grant notification access in the
        // system screen opened from this activity and then come back. The text is "no access"
        // while access is missing and empty once it is granted.
        if (DeviceVersion.isNotificationListenerSupported()) {
            TextViewWithFont accessStatusView = (TextViewWithFont) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_notifications_enable_view);
            if(!NotificationService.hasNotificationAccess(getApplicationContext())){
                accessStatusView.setText("no access");
            }else{
                accessStatusView.setText("");
            }
        }
        setupPlusOne();
    }

    private void showPremiumBanner() {
        ((RelativeLayout) findViewById(manytimeupload.tek.lockscreenos10.R.id.settings_premium_user)).setVisibility(View.VISIBLE);
    }

    /**
     * Back closes this screen, opening RateActivity first while the app is not yet rated. Other
     * keys return false without going to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!AppPrefs.isAppRated(getApplicationContext())) {
                    startActivity(new Intent(this, RateActivity.class));
                    finish();
                } else {
                    finish();
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * The picked image returns to onActivityResult under request code 113, which passes it on to
     * cropWallpaper.
     */
    public void openGalleryPicker(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 113);
    }

    /**
     * For switch rows, the tap lands on the row and the code flips the switch itself, reading the
     * old state first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case manytimeupload.tek.lockscreenos10.R.id.settings_rate_app_layout:
                startActivity(new Intent(this, RateActivity.class));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_lockscreen_active_layout:
                // isEnabled is the state before the tap. For example, a checked switch becomes
                // unchecked, the weather client stops, the lock controller is disabled and false
                // is stored.
                boolean isEnabled = lockScreenSwitch.isChecked();
                lockScreenSwitch.setChecked(!isEnabled);
                OpenWeatherMapClient client = OpenWeatherMapClient.get();
                // Turning the lock on starts weather updates when isWeatherReady allows; turning
                // it off stops them.
                if (isEnabled) {
                    client.stop();
                    LockStateController.getInstance().disable(getApplicationContext());
                    SettingsHelper.setLockEnabled(getApplicationContext(), false);
                } else {
                    if(isWeatherReady()){
                        client.start();
                    }
                    SettingsHelper.setLockEnabled(getApplicationContext(), true);
                    LockStateController.getInstance().enable(getApplicationContext());
                }
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_turnoffads:
                startActivity(new Intent(this, InAppBilling.class));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_notifications_layout:
                openNotificationSettings();
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_weather:
                startActivity(new Intent(this, WeatherActivity.class));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_remove_ads:
                startActivity(new Intent(this, RemoveAdsActivity.class));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_lockscreen_other_lockers_layout:
                startActivity(new Intent(this, OtherLockersActivity.class));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_enable_pin_layout:
                // Turning the PIN off takes effect at once. Turning it on goes through
                // PinActivity, and the switch is checked only when code 111 comes back with
                // RESULT_OK.
                boolean enabled = pinSwitch.isChecked();
                if (enabled) {
                    pinSwitch.setChecked(!enabled);
                    changePinLayout.setVisibility(View.GONE);
                    changeStyleLayout.setVisibility(View.GONE);
                    changeEmailLayout.setVisibility(View.GONE);
                    Analytics.logEvent(getApplicationContext(), "SETTINGS DISABLE PIN");
                    // Only the type is reset to UNDEFINED. The rest of the saved config, such as
                    // the pin style, is written back unchanged.
                    SecurityConfig securityConfig = SettingsHelper.getSecurityConfig(getApplicationContext());
                    securityConfig.setSecurityType(SecurityType.UNDEFINED);
                    SettingsHelper.saveSecurityConfig(getApplicationContext(), securityConfig);
                } else {
                    startActivityForResult(new Intent(this, PinActivity.class), 111);
                }
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_change_pin_layout:
                // Code 112 has no case in onActivityResult, so returning from a PIN change only
                // reaches the rate-dialog step there.
                startActivityForResult(new Intent(this, PinActivity.class), 112);
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_change_style:
                startActivity(new Intent(this, KeypadStyleActivity.class));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_change_email:
                startActivity(new Intent(this, RecoveryEmail.class));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_disable_system_lock_screen:
                // This is the platform action for setting a new device password, which opens the
                // system screen-lock settings.
                startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_time_format_layout:
                // Index 0 is preselected when 24-hour format is on and index 1 otherwise.
                // TimeFormatCallback receives the user's choice.
                int selected = 0;
                if (!SettingsHelper.is24HourFormat(getApplicationContext())) {
                    selected = 1;
                }
                new MaterialDialog.Builder(this)
                        .title(manytimeupload.tek.lockscreenos10.R.string.time_format)
                        .autoDismiss(true)
                        .items(R.array.time_formats)
                        .itemsCallbackSingleChoice(selected, new TimeFormatCallback(this))
                        .show();
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_change_wallpaper_layout:
                // When requestPermission returns true, the source dialog opens at once. Otherwise
                // a later grant arrives through onRequestPermissionsResult and
                // onPermissionGranted, which opens it for the WALLPAPER type.
                if (permissionManager.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionType.WALLPAPER)) {
                    pickWallpaper();
                }
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_change_notification_style_layout:
                showNotificationStyleDialog();
                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_change_unlock_text:
                // The input starts from the empty string resource. The save and clear buttons are
                // handled by UnlockTextButtonCallback, and the typed text goes to
                // UnlockTextInputCallback.
                new MaterialDialog.Builder(this)
                        .title(R.string.unlock_text_title)
                        .autoDismiss(true)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(R.string.unlock_text_hint,
                                manytimeupload.tek.lockscreenos10.R.string.empty, new UnlockTextInputCallback(this))
                        .positiveText(R.string.unlock_text_save)
                        .negativeText(manytimeupload.tek.lockscreenos10.R.string.clear)
                        .callback(new UnlockTextButtonCallback(this))
                        .show();

                break;
            case manytimeupload.tek.lockscreenos10.R.id.settings_enable_vibration:
                // The inverted value is stored first and then mirrored on the switch. For example,
                // a checked switch stores false and becomes unchecked.
                boolean on = vibrationSwitch.isChecked();
                SettingsHelper.setVibrationEnabled(getApplicationContext(), !on);
                vibrationSwitch.setChecked(!on);
                break;
        }
    }

    /**
     * hasAccess starts as true, so devices without notification-listener support go straight to
     * NotificationSettingsActivity. Only a supported device lacking access is sent to the system
     * listener settings.
     */
    private void openNotificationSettings() {
        boolean hasAccess = true;
        if (DeviceVersion.isNotificationListenerSupported()) {
            if(!NotificationService.hasNotificationAccess(getApplicationContext())){
                hasAccess = false;
            }
        }
        if(!hasAccess){
            openNotificationListenerSettings();
        } else{
            startActivity(new Intent(this, NotificationSettingsActivity.class));
        }
    }

    /**
     * Opens the system notification-listener settings when DeviceVersion reports support, and the
     * accessibility settings otherwise.
     */
    private void openNotificationListenerSettings() {
        if (DeviceVersion.isNotificationListenerSupported()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } else {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

    /**
     * -1 preselects no item. WallpaperChoiceListener receives the chosen source.
     */
    private void pickWallpaper() {
        new MaterialDialog.Builder(this)
                .title(R.string.wallpaper_title)
                .autoDismiss(true)
                .items(R.array.wallpaper_sources)
                .itemsCallbackSingleChoice(-1, new WallpaperChoiceListener(this))
                .show();
    }

    /**
     * Same single-choice pattern as the wallpaper dialog, with no preselection. The chosen style
     * goes to NotificationStyleListener.
     */
    private void showNotificationStyleDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.notification_style_title)
                .autoDismiss(true)
                .items(R.array.notification_styles)
                .itemsCallbackSingleChoice(-1, new NotificationStyleListener(this))
                .show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // showRateDialog runs for every returning screen, including cancelled ones, before the
        // result code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        showRateDialog();

        // Only RESULT_OK results are acted on. A cancelled gallery pick, crop or PIN setup changes
        // nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 113:
                    Analytics.logEvent(getApplicationContext(), "WALLPAPER GALLERY");
                    // The gallery returns the chosen image's content URI, and that URI is the crop
                    // source.
                    Uri imageUri = data.getData();
                    cropWallpaper(imageUri);

                    break;
                case 1919:
                    handleCropResult(data);
                    // a finished crop also restarts weather updates when conditions allow
                    if(new WorkingConditionResolver(this).resolveConditions()){
                        OpenWeatherMapClient.get().start();
                    }
                    break;
                // The user is back from the location prompt, so conditions are checked again
                // before weather updates start.
                case WorkingConditionResolver.REQUEST_ENABLE_LOCATION:
                    if(new WorkingConditionResolver(this).resolveConditions()){
                        OpenWeatherMapClient.get().start();
                    }
                    break;
                // A PIN was set successfully, so the switch and the three PIN rows now reflect PIN
                // security.
                case 111: //PIN
                    Analytics.logEvent(getApplicationContext(), "SETTINGS ENABLE PIN");
                    pinSwitch.setChecked(true);
                    changePinLayout.setVisibility(View.VISIBLE);
                    changeStyleLayout.setVisibility(View.VISIBLE);
                    changeEmailLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Returns true when weather is turned off, so the caller starts the client without checking
     * conditions. When weather is on, the result of resolveConditions is returned.
     */
    private boolean isWeatherReady() {
        OpenWeatherMapClient client = OpenWeatherMapClient.get();
        if(client.isWeatherEnabled()){
            return new WorkingConditionResolver(this).resolveConditions();
        }
        return true;
    }

    /**
     * Shows the rating prompt only while the app is not marked as rated. The dialog is square,
     * with both sides 90 percent of the display width; for a 1080 px wide display that is 972 by
     * 972. The later listener receives the dialog itself.
     */
    public void showRateDialog() {
        if (!AppPrefs.isAppRated(getApplicationContext())) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(manytimeupload.tek.lockscreenos10.R.layout.rate_dialog, null);
            Button rate = (Button) dialogView.findViewById(manytimeupload.tek.lockscreenos10.R.id.dialog_button_rate);
            TextView later = (TextViewWithFont) dialogView.findViewById(manytimeupload.tek.lockscreenos10.R.id.dialog_textView_later);
            rate.setOnClickListener(new RateButtonListener(this));

            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            int windowWidth = (int)(DisplayUtils.getWidth(wm.getDefaultDisplay()) * 0.90);
            // The size is set after show(), which lays the floating window out at wrap_content.
            alertDialog.show();
            alertDialog.getWindow().setLayout(windowWidth, windowWidth);
            later.setOnClickListener(new RateLaterListener(this, alertDialog));
        }
    }

    /**
     * The crop output always goes to the same file, "wallpaper" in the ioslock folder on external
     * storage, so each crop replaces the previous one. The result returns to onActivityResult as
     * code 1919.
     */
    public void cropWallpaper(Uri sourceUri){
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(Environment.getExternalStorageDirectory() + "/ioslock");
        if (!myDir.exists()) {
            // mkdir creates one level, which is enough here because the parent is the external
            // storage root.
            myDir.mkdir();
        }
        String fileName = "wallpaper";
        Uri imageUri = Uri.fromFile(new File(root + "/ioslock", fileName));

        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setToolbarColor(getResources().getColor(manytimeupload.tek.lockscreenos10.R.color.toolbar_main_color));
        options.setStatusBarColor(getResources().getColor(manytimeupload.tek.lockscreenos10.R.color.toolbar_dark_color));
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int deviceWidth = DisplayUtils.getWidth(wm.getDefaultDisplay());
        int deviceHeight = DisplayUtils.getHeight(wm.getDefaultDisplay());
        // The aspect ratio and maximum size both come from the display. On a 1080 by 1920 screen
        // the crop is locked to 1080:1920 and the output is at most 1080 by 1920 pixels.
        com.yalantis.ucrop.UCrop.of(sourceUri, imageUri)
                .withAspectRatio(deviceWidth, deviceHeight)
                .withMaxResultSize(deviceWidth, deviceHeight)
                .withOptions(options)
                .start(this, 1919);
    }

    /**
     * A null output URI leaves the stored wallpaper unchanged. Otherwise the URI is saved both
     * through WallpaperStorage and through SettingsHelper.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(result);
        if (resultUri != null) {
            WallpaperStorage.saveWallpaperUri(this, resultUri.toString());
            SettingsHelper.setWallpaperUri(this, resultUri.toString());
            // The output file path never changes, so Picasso's cached image for this URI would
            // show the old wallpaper unless it is invalidated.
            Picasso.with(this).invalidate(resultUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the manager is what triggers onPermissionGranted or onPermissionDenied.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(String[] permissions, PermissionType type) {
        // Only the WALLPAPER type has a follow-up, which is opening the source dialog that was
        // requested before the permission prompt.
        switch (type) {
            case WALLPAPER:
                pickWallpaper();
                break;
        }
    }

    /**
     * A denial is only logged, and the wallpaper dialog is not shown.
     */
    @Override
    public void onPermissionDenied(String[] permissions, PermissionType type) {
        Log.e("permissions", "denied");
    }

    /**
     * Required by GoogleApiClient.OnConnectionFailedListener; here the failure is only logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("Settings", "onConnectionFailed: " + connectionResult.getErrorMessage());
    }
}
