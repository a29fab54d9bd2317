/*
 * Runs a full-screen first-run tutorial that pages through intro, overlay, write settings,
 * location, notification access and camera steps in a NonSwipeableViewPager. Each permission page
 * reports its button tap through TutorialCallback, and the activity opens the matching system
 * screen or runtime request. When a result returns or a page is selected, it checks the permission
 * again and enables swiping only while the permission is held. Granting write settings or location
 * marks the first run done and starts the lock; granting camera moves on to SettingsActivity.
 * NextClickListener applies the same checks to the arrow.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import manytimeupload.tek.lockscreenos10.R;
import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.LockStateController;
import com.caldano.lockscreentemplate.util.PermissionChecker;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import onetwothree.dev.lock.main.permission.PermissionListener;
import onetwothree.dev.lock.main.permission.PermissionManager;
import onetwothree.dev.lock.main.permission.PermissionManagerBuilder;
import onetwothree.dev.lock.main.permission.PermissionType;
import onetwothree.dev.lock.main.ui.settings.NotificationSettingsActivity;
import onetwothree.dev.lock.main.ui.settings.SettingsActivity;

public class TutorialActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, PermissionListener, TutorialCallback {

    /**
     * Also read and moved by NextClickListener; its swipe flag is switched here after each
     * permission outcome.
     */
    NonSwipeableViewPager pager;
    TutorialPagerAdapter pagerAdapter;
    /**
     * Reports through onPermissionGranted and onPermissionDenied, but only once
     * onRequestPermissionsResult is forwarded to it.
     */
    PermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("tutorial", "onCreate");

        super.onCreate(savedInstanceState);

        // Below Jelly Bean a window flag hides the status bar; from Jelly Bean on, a system UI
        // visibility flag does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setFullScreenLegacy();
        } else {
            setFullScreenImmersive();
        }

        // The listener is this activity, so runtime permission results arrive in
        // onPermissionGranted or onPermissionDenied.
        this.permissionManager = new PermissionManagerBuilder(this)
                .setListener(this)
                .build();

        setContentView(R.layout.activity_tutorial);

        // Runs after setContentView, because findViewById finds nothing before the layout is set.
        setupViews();

        setupNextButton();
    }

    private void setupViews() {
        InkPageIndicator indicator = (InkPageIndicator) findViewById(manytimeupload.tek.lockscreenos10.R.id.indicator);

        this.pager = (NonSwipeableViewPager) findViewById(manytimeupload.tek.lockscreenos10.R.id.pager);
        // The adapter creates its five permission fragments in its constructor, so their callbacks
        // can be set at once, before any page is shown.
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pagerAdapter.getAlertFragment().setCallback(this);
        pagerAdapter.getSettingsFragment().setCallback(this);
        pagerAdapter.getNotificationFragment().setCallback(this);
        pagerAdapter.getCameraFragment().setCallback(this);
        pagerAdapter.getLocationFragment().setCallback(this);


        pager.addOnPageChangeListener(this);
        // Swiping starts on so page 0 can be left by finger; onPageSelected restricts it from page
        // 1 on.
        pager.setSwipeEnabled(true);
        indicator.setViewPager(pager);
    }

    /**
     * Clears the first-run flag, turns the lock on and starts it through LockStateController. It
     * is reached from the write-settings result, from selecting page 3 with location held and from
     * a location grant, so it can run more than once in a session.
     */
    private void markFirstTimeAndLaunch() {
        SettingsHelper.setFirstRun(this, false);
        Log.e("tutorial", "setFirstTimeAndLaunch " + SettingsHelper.isFirstRun(this));

        SettingsHelper.setLockEnabled(getApplicationContext(), true);
        LockStateController.getInstance().launch(getApplicationContext());
    }

    private void setupNextButton() {
        ImageView nextButton = (ImageView) findViewById(manytimeupload.tek.lockscreenos10.R.id.a_tutorial_next);

        // A missing arrow stops here with AssertionError rather than with a later
        // NullPointerException inside setOnClickListener.
        if (nextButton == null) {
            throw new AssertionError();
        }

        nextButton.setOnClickListener(new NextClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SYSTEM_UI_FLAG_FULLSCREEN is cleared when the user leaves the activity, for example to a
        // settings screen this tutorial opens, so full screen is set again on each resume.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setFullScreenLegacy();
        } else {
            setFullScreenImmersive();
        }
    }

    private void setFullScreenLegacy() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setFullScreenImmersive() {
        // This flag hides only the status bar; the navigation bar stays visible.
        getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onOverlayPermissionRequested() {
        openOverlaySettings();
    }

    @Override
    public void onWriteSettingsRequested() {
        Log.e("system settings", "system settings");
        openWriteSettings();
    }

    @Override
    public void onNotificationAccessRequested() {
        handleNotificationAccess();
    }

    @Override
    public void onCameraPermissionRequested() {
        this.permissionManager.requestPermission(
                Manifest.permission.CAMERA,
                PermissionType.CAMERA);
    }

    @Override
    public void onLocationPermissionRequested() {
        this.permissionManager.requestPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                PermissionType.LOCATION);

    }

    public void openOverlaySettings() {
        // request only if the overlay permission is still missing
        if (!PermissionChecker.canDrawOverlays(getApplicationContext())) {
            // Request code 621 is matched in onActivityResult, which checks the permission again.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));

            startActivityForResult(intent, 621);
        }
    }

    public void openWriteSettings() {
        // Opens the write-settings screen without checking first; the result handling under code
        // 622 decides swiping and launch.
        Intent intentSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intentSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intentSettings, 622);
    }

    private void handleNotificationAccess() {
        // Access counts as held when the device has no notification-listener support, or when
        // NotificationService reports access; only a device with support but no access is sent to
        // settings.
        boolean notification_enabled = true;

        if (DeviceVersion.isNotificationListenerSupported() && !NotificationService.hasNotificationAccess(getApplicationContext())) {
            notification_enabled = false;
        }

        if (!notification_enabled) {
            openNotificationAccessSettings();
        } else {
            // continue users customizations
            startActivity(new Intent(this, NotificationSettingsActivity.class));
        }
    }

    private void openNotificationAccessSettings() {
        if (DeviceVersion.isNotificationListenerSupported()) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } else {
            // A device without listener support is sent to the accessibility settings instead.
            startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases decide from the current permission state, not from resultCode.
        switch (requestCode) {
            case 621:
                Log.e("ALERT_WINDOW", "request" + resultCode);
                // If overlay is still denied, swiping stays as onPageSelected left it when page 1
                // was shown, which is off.
                if (PermissionChecker.canDrawOverlays(getApplicationContext())) {
                    Log.e("resultCode", "result" + resultCode);
                    pager.setSwipeEnabled(true);
                }
                break;


            case 622:
                // Granting write settings alone ends the first run and starts the lock, before
                // location is given.
                if (PermissionChecker.canWriteSettings(getApplicationContext())) {
                    pager.setSwipeEnabled(true);
                    markFirstTimeAndLaunch();
                } else {
                    pager.setSwipeEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Runs on every page change, whether by swipe or by NextClickListener. Example: arriving
        // at page 2 without write permission turns swiping off, so the user cannot leave by finger
        // in either direction, and the arrow also refuses to advance. Positions 0, 4 and 5 leave
        // the flag as it was.
        switch (position) {
            case 1:
                if (PermissionChecker.canDrawOverlays(getApplicationContext())) {
                    pager.setSwipeEnabled(true);
                } else {
                    pager.setSwipeEnabled(false);
                }
                break;

            case 2:
                if (PermissionChecker.canWriteSettings(getApplicationContext())) {
                    pager.setSwipeEnabled(true);
                } else {
                    pager.setSwipeEnabled(false);
                }
                break;

            case 3:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    pager.setSwipeEnabled(true);
                    // Selecting page 3 with location already held ends the first run at once.
                    markFirstTimeAndLaunch();
                } else {
                    pager.setSwipeEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The manager needs the raw result to choose between onPermissionGranted and
        // onPermissionDenied.
        this.permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPermissionGranted(final String[] permissions, final PermissionType permissionType) {
        // Each granted permission is matched by name: camera hands over to SettingsActivity and
        // closes the tutorial, and fine location turns swiping on and ends the first run.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                startActivity(new Intent(this, SettingsActivity.class));
                finish();
            }

            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                pager.setSwipeEnabled(true);
                markFirstTimeAndLaunch();
            }
        }
    }

    /**
     * A denial leaves the pager unchanged, so the arrow still refuses to leave page 3 until
     * location is held.
     */
    @Override
    public void onPermissionDenied(final String[] permissions, final PermissionType permissionType) {

    }
}
