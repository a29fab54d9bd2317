/*
 * Full-screen image ad activity. onCreate reads the image URL and target package from the
 * launching intent, shows a progress dialog and starts ImageLoadTask, which binds the views and
 * loads the image. Tapping the image opens the store page for the package and closes the activity;
 * tapping the exit icon just closes it.
 */
package onetwothree.dev.lock.helpers.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import manytimeupload.tek.lockscreenos10.R;

public class Interstitial extends Activity implements View.OnClickListener {

	ImageView exitButton, adImage;
	ProgressDialog progressDialog;
	Bitmap bitmap;
	Boolean adEnabled = true;
	String imageUrl = "http://images.example/ios8finger.jpg";
	String marketPackage = "com.papa.ios8.fingerprint";
	String extraText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.interstitial);
		Log.e("ON CREATE", "INTER");
		// Extras are read only on a fresh start; a missing key sets its field to null, replacing
		// the default.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				imageUrl = extras.getString("img");
				marketPackage = extras.getString("src");
			}
		}

		ImageLoadTask task = new ImageLoadTask(this, this);
		setProgressBarIndeterminateVisibility(true);
		this.progressDialog = ProgressDialog.show(this, "Please wait",
				"Loading");
		task.execute(new String[] { "" });
	}

	/**
	 * Called from ImageLoadTask; after it runs, both views send their clicks to onClick.
	 */
	final void bindViews() {
		exitButton = (ImageView) findViewById(R.id.ivexit);
		adImage = (ImageView) findViewById(R.id.ivinterstitialad);

		exitButton.setOnClickListener(this);
		adImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivinterstitialad:
			openMarket();
			finish();
			break;
		case R.id.ivexit:
			finish();
			break;
		}
	}

	private void openMarket() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + marketPackage)));
	}
}
