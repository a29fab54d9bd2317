/*
 * Handles the tutorial's next arrow. On pages 1 to 3 it advances only while that page's permission
 * (overlay, write settings, fine location) is held, and pages 0 and 4 always advance. On page 5,
 * the last one, it opens SettingsActivity and finishes the tutorial.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.caldano.lockscreentemplate.util.PermissionChecker;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import onetwothree.dev.lock.main.ui.settings.SettingsActivity;

class NextClickListener implements View.OnClickListener {

    final TutorialActivity activity;


    NextClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.e("current item", "cur: " + activity.pager.getCurrentItem());
        // 5 is the last index of the six-page adapter; on any other page the arrow tries to move
        // forward one page with a smooth scroll.
        if (activity.pager.getCurrentItem() != 5) {
            if (activity.pager.getCurrentItem() == 1) {
                // setCurrentItem works even while NonSwipeableViewPager blocks touch, so this
                // check alone keeps the user on a page whose permission is missing, and a tap
                // there does nothing.
                if (PermissionChecker.canDrawOverlays(activity.getApplicationContext())) {
                    activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1, true);
                }
            } else if (activity.pager.getCurrentItem() == 2) {
                if (PermissionChecker.canWriteSettings(activity.getApplicationContext())) {
                    activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1, true);
                }
            } else if (activity.pager.getCurrentItem() == 3) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1, true);
                }
            } else {
                // Page 0 (intro) and page 4 (notification access) carry no check, so notification
                // access can be passed without granting it.
                activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1, true);
            }
        } else {
            // This branch does not clear the first-run flag itself; TutorialActivity does that
            // when write settings or location is granted.
            Intent intent = new Intent(activity, SettingsActivity.class);

            activity.startActivity(intent);
            Log.e("tutorial", "finish:  " + SettingsHelper.isFirstRun(activity));
            activity.finish();
        }
    }
}
