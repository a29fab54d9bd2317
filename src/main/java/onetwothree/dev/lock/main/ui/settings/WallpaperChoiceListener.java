/*
 * Routes a pick in the wallpaper-source dialog. Index 0 opens PreloadedWallpapersActivity for the
 * STANDARD category, and index 1 hands off to the activity's gallery picker. Index 2 opens the
 * PREMIUM category for premium users and the InAppBilling screen for everyone else.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import onetwothree.dev.lock.main.ui.wallpaper.PreloadedWallpapersActivity;
import onetwothree.dev.lock.main.ui.wallpaper.WallpaperCategory;

class WallpaperChoiceListener implements MaterialDialog.ListCallbackSingleChoice {

    final SettingsActivity activity;

    WallpaperChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

        switch (which) {

            case 0:
                Intent intent = new Intent(activity, PreloadedWallpapersActivity.class);

                intent.putExtra("category", WallpaperCategory.STANDARD);

                // Both preloaded launches use request code 114, so SettingsActivity receives
                // either category's result under the same code.
                activity.startActivityForResult(intent, 114);
                break;


            case 1:
                activity.openGalleryPicker();
                break;


            case 2:
                if (activity.premiumUser) {
                    Intent i = new Intent(activity, PreloadedWallpapersActivity.class);

                    i.putExtra("category", WallpaperCategory.PREMIUM);
                    activity.startActivityForResult(i, 114);
                } else {
                    Intent i = new Intent(activity, InAppBilling.class);
                    activity.startActivity(i);
                }
                break;


        }


        return true;
    }
}
