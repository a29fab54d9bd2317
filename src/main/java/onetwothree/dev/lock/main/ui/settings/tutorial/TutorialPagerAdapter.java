/*
 * Supplies the six tutorial pages in fixed order: intro, overlay, write settings, location,
 * notification access and camera. The five permission fragments are created once in the
 * constructor and returned from getItem, so the instances TutorialActivity gives callbacks to are
 * the ones put in the pager. Only the intro page is created anew on each request.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private AlertWindowPermissionFragment alertFragment;
    private SettingsPermissionFragment settingsFragment;
    private NotificationPermissionFragment notificationFragment;
    private CameraPermissionFragment cameraFragment;
    private LocationPermissionFragment locationFragment;

    /**
     * Creating the fragments here lets TutorialActivity call setCallback on them before the pager
     * asks for any page.
     */
    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);

        this.alertFragment = new AlertWindowPermissionFragment();
        this.settingsFragment = new SettingsPermissionFragment();
        this.notificationFragment = new NotificationPermissionFragment();
        this.cameraFragment = new CameraPermissionFragment();
        this.locationFragment = new LocationPermissionFragment();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Other code depends on these positions: NextClickListener and
        // TutorialActivity.onPageSelected check permissions for 1, 2 and 3 and treat 5 as the last
        // page, so a reorder must change them too.
        switch (position) {
            case 0:
                fragment = new StartSlideFragment();
                break;
            case 1:
                fragment = alertFragment;
                break;
            case 2:
                fragment = settingsFragment;
                break;
            case 3:
                fragment = locationFragment;
                break;
            case 4:
                fragment = notificationFragment;
                break;
            case 5:
                fragment = cameraFragment;
                break;
            // Not reached while getCount returns 6, since the pager asks only for positions 0 to
            // 5.
            default:
                fragment = new StartSlideFragment();
                break;

        }
        return fragment;
    }

    public AlertWindowPermissionFragment getAlertFragment() {
        return alertFragment;
    }

    public SettingsPermissionFragment getSettingsFragment() {
        return settingsFragment;
    }

    public NotificationPermissionFragment getNotificationFragment() {
        return notificationFragment;
    }

    public CameraPermissionFragment getCameraFragment() {
        return cameraFragment;
    }

    public LocationPermissionFragment getLocationFragment() {
        return locationFragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and the index 5 that NextClickListener treats as the
        // last page.
        return 6;
    }

}
