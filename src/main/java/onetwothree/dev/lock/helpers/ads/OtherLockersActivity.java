/*
 * Shows a pager of promotional lock-screen images from the promo server and loads them on demand.
 * The first LockerLoadTask calls fetchLockers for the "::"-separated image and link lists and
 * loads the first two images. After that, each page change past page 0, once the previous load has
 * finished, raises lastIndex, and reloadLoader starts a task for the next image. The task reads
 * and writes this activity's fields directly, and the select button opens the link for the current
 * page.
 */
package onetwothree.dev.lock.helpers.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import manytimeupload.tek.lockscreenos10.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class OtherLockersActivity extends Activity {

	/**
	 * lastIndex is the highest image index wanted so far, and lastLoadedIndex is the highest index
	 * loaded. Starting at 1 makes the first load fetch indices 0 and 1.
	 */
	int lastIndex = 1;
	int lastLoadedIndex = 0;

	/**
	 * Raw server strings that fetchLockers splits into imageUrls and linkUrls; the two arrays
	 * match by index, so splitting "x::y::z" gives three entries.
	 */
	String imageUrlsRaw = "";
	String linkUrlsRaw = "";
	String[] imageUrls = null;
	String[] linkUrls = null;

	LockerLoadTask loadTask;
	ImagePagerAdapter pagerAdapter;
	Button selectButton;
	ViewPager pager;
	List<Drawable> drawables;
	ProgressDialog progressDialog;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the task starts, because finishLoad adds the loaded images to this list.
		this.drawables = new ArrayList<Drawable>();
		loadTask = new LockerLoadTask(this, this);
		setProgressBarIndeterminateVisibility(true);
		// Starting the task before the views are bound works because onPostExecute runs on the
		// main thread only after onCreate returns, and by then pager and selectButton are set.
		loadTask.execute(new String[] { "" });

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_fullscreen_interstitial);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		pager = (ViewPager) findViewById(R.id.dialog_android_pager);
		selectButton = (Button) findViewById(R.id.dialog_android_btn_select);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Asks for one more image when the last request has caught up, the user is past
				// page 0, and a URL exists past lastLoadedIndex. With 5 URLs, lastLoadedIndex 3 loads
				// index 4; at 4 loading stops.
				if (lastLoadedIndex == lastIndex && pager.getCurrentItem() > 0
						&& lastLoadedIndex < imageUrls.length - 1) {
					if (progressDialog == null) {
						progressDialog = ProgressDialog
								.show(OtherLockersActivity.this, null, null);
					}
					progressDialog
							.setMessage("Loading... (Slide left/right or touch center for more or click cross to exit)");
					// If this dialog is showing, LockerLoadTask's onPreExecute reuses it instead
					// of opening another.
					lastIndex++;
					reloadLoader();
				}
			}

		});
	}

	public void openMarket(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + url)));
	}

	@SuppressLint("NewApi")
	final void fetchLockers() {
		try {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			JSONObject json = NetworkUtils
					.fetchJson(PromoUrls.promo("selfpromo/interstitiallockers.php"));

			if (json != null) {
				try {
					// If a key is missing, the JSONException leaves the raw string for that key,
					// and for any key read after it, at its earlier value.
					imageUrlsRaw = json.getString("img");
					linkUrlsRaw = json.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				imageUrls = imageUrlsRaw.split("::");
				linkUrls = linkUrlsRaw.split("::");
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Problem with Internet connection", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	void reloadLoader() {
		setProgressBarIndeterminateVisibility(true);
		// An AsyncTask runs only once, so each further load needs a new instance.
		loadTask = new LockerLoadTask(this, this);
		loadTask.execute(new String[] { "" });
	}

	@Override
	public void onPause() {
		super.onPause();

		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		// Cleared so that onPageSelected creates a new dialog after the activity resumes.
		this.progressDialog = null;
	}
}
