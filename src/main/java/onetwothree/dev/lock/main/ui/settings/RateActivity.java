/*
 * Full-screen prompt with three choices: open this app's store page, send feedback, or close.
 * onCreate picks the full-screen method by API level before setting the layout, and then routes
 * all three buttons to onClick. Rating logs an analytics event, starts a market intent for the
 * package, marks the app as rated and finishes.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import manytimeupload.tek.lockscreenos10.R;

import onetwothree.dev.lock.analytics.Analytics;
import onetwothree.dev.lock.feedback.FeedbackActivity;
import onetwothree.dev.lock.main.util.AppPrefs;

public class RateActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below Jelly Bean the window fullscreen flag is used; from Jelly Bean on, the decor
		// view's system UI visibility flag is used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			hideSystemUi();
		} else {
			enterFullscreen();
		}
		setContentView(R.layout.activity_rate);
		setClickListeners();
	}

	private void setClickListeners() {
		findViewById(manytimeupload.tek.lockscreenos10.R.id.activity_rate_rate_button).setOnClickListener(this);
		findViewById(manytimeupload.tek.lockscreenos10.R.id.activity_rate_feedback_button).setOnClickListener(this);
		findViewById(manytimeupload.tek.lockscreenos10.R.id.activity_rate_later).setOnClickListener(this);
	}

	private void hideSystemUi() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void enterFullscreen() {
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case manytimeupload.tek.lockscreenos10.R.id.activity_rate_rate_button:
				Analytics.logEvent(getApplicationContext(), "RATE ACTIVITY RATE");
				// The market URI is built from this app's own package name.
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
				try {
					startActivity(rateIntent);
					// Reached only if startActivity did not throw, so the rated flag is set only
					// when some activity handled the intent.
					AppPrefs.setRated(getApplicationContext(), true);
					finish();
				} catch (ActivityNotFoundException e) {
					// When no store app can handle the URI, the screen stays open and the rated
					// flag stays unset.
					Toast.makeText(this, R.string.rate_no_store, Toast.LENGTH_SHORT).show();
				}
				break;
			case manytimeupload.tek.lockscreenos10.R.id.activity_rate_feedback_button:
				Analytics.logEvent(getApplicationContext(), "RATE ACTIVITY FEEDBACK");
				Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
				// Feedback does not finish this screen, so pressing back returns here.
				startActivity(feedbackIntent);
				break;
			case manytimeupload.tek.lockscreenos10.R.id.activity_rate_later:
				// "Later" closes the screen without changing any preference.
				finish();
				break;
		}
	}
}
