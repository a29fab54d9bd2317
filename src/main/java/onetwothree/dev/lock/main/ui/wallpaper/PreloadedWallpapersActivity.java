/*
 * Builds one square, centre-cropped ImageView for each drawable of the category passed in and tags
 * each with its resource id. A tap turns that id into one URI, stored both by WallpaperStorage and
 * by SettingsHelper, and ends the screen with RESULT_OK.
 */
package onetwothree.dev.lock.main.ui.wallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.util.SettingsHelper;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.main.util.WallpaperStorage;

/**
 * Shows the wallpapers of the category in the "category" extra; the one tapped becomes the
 * wallpaper, as an android.resource:// URI, and the screen closes with RESULT_OK.
 */
public class PreloadedWallpapersActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preloaded_wallpapers);
        // The caller must put a WallpaperCategory under "category", because the loop below reads
        // its wallpapers directly.
        WallpaperCategory category = (WallpaperCategory) getIntent().getSerializableExtra("category");
        ViewGroup container = (ViewGroup) findViewById(R.id.preloaded_wallpapers_container);
        int size = getResources().getDimensionPixelSize(R.dimen.preloaded_wallpaper_size);
        for (int wallpaper : category.wallpapers) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap below each tile is a tenth of its side in integer pixels; for example, a 305
            // px tile gets a 30 px bottom margin.
            params.bottomMargin = size / 10;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(wallpaper);
            // The tag is the only way onClick learns which drawable was tapped.
            image.setTag(wallpaper);
            image.setOnClickListener(this);
            container.addView(image, params);
        }
    }

    @Override
    public void onClick(View view) {
        String uri = "android.resource://" + getPackageName() + "/" + view.getTag();
        WallpaperStorage.saveWallpaperUri(this, uri);
        SettingsHelper.setWallpaperUri(this, uri);
        setResult(RESULT_OK);
        finish();
    }
}
