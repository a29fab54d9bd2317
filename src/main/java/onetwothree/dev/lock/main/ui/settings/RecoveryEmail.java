/*
 * Shows the stored recovery email and lets the user replace it. A ViewFlipper holds two inflated
 * pages: child 0 shows the current address with a change button, and child 1 has an input field
 * and a submit button. The change button flips to child 1 and only then wires its input and submit
 * button, so submitEmail depends on that click having set emailInput. A valid address is stored
 * and the screen finishes; an invalid one puts an error on the field.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.squareup.picasso.Picasso;

import manytimeupload.tek.lockscreenos10.R;

import onetwothree.dev.lock.main.ui.view.TextViewWithFont;

public class RecoveryEmail extends AppCompatActivity implements View.OnClickListener {
	private ViewFlipper viewFlipper;
	private View emailPage;
	private View passwordPage;
	private EditText emailInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recovery_email);
		loadBackground();
		setupFlipper();
	}

	private void loadBackground() {
		ImageView blurredBackground = (ImageView) findViewById(R.id.activity_pin_blurred_bg);
		Uri wallpaperUri = Uri.parse(SettingsHelper.getWallpaperUri(this));

		Picasso.with(this)
				.load(wallpaperUri)
				.placeholder(R.drawable.wallpaper_placeholder)
				.fit()
				.centerCrop()
				.into(blurredBackground);
	}

	private void setupFlipper() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		LayoutInflater lInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The pages are inflated without a parent, so addView gives them the flipper's default
		// layout params.
		emailPage = lInflater.inflate(R.layout.content_config_forgoten_passwd_actual, null);
		passwordPage = lInflater.inflate(R.layout.content_config_forgoten_psswd, null);
		// These slide animations play on every change of the displayed child.
		viewFlipper.setInAnimation(this, R.anim.slide_in_right);
		viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
		// The order of the addView calls sets the child indices: emailPage is 0 and passwordPage
		// is 1, and onClick relies on index 1.
		viewFlipper.addView(emailPage);
		viewFlipper.addView(passwordPage);
		setupEmailPage();
		passwordPage.findViewById(R.id.darken_view).setVisibility(View.GONE);
	}

	private void setupEmailPage() {
		TextViewWithFont tvfUserEmail = (TextViewWithFont) emailPage.findViewById(R.id.content_config_fp_user_email);
		TextViewWithFont tvfChangeB = (TextViewWithFont) emailPage.findViewById(R.id.content_config_fp_change_b);
		// Shows the currently stored recovery address on the first page.
		tvfUserEmail.setText(SettingsHelper.getRecoveryEmail(this));
		tvfChangeB.setOnClickListener(this);
	}

	private void setupPasswordPage() {
		TextViewWithFont tvfSubmitB = (TextViewWithFont) passwordPage.findViewById(R.id.content_config_fp_submit_b);
		emailInput = (EditText) passwordPage.findViewById(R.id.forgoten_password_edit_text);
		tvfSubmitB.setOnClickListener(this);
	}

	private void submitEmail() {
		// getText returns the field's current content, which saveRecoveryEmail then checks.
		if (saveRecoveryEmail(emailInput.getText())) {
			Toast.makeText(this, getResources().getString(R.string.email_saved), Toast.LENGTH_LONG).show();
			finish();
		} else {
			emailInput.setError(getString(R.string.email_invalid));
		}
	}

	private boolean saveRecoveryEmail(CharSequence email) {
		boolean saved = false;
		// A null or empty value is rejected before the matcher runs, and only an address matching
		// Patterns.EMAIL_ADDRESS is stored.
		if (!TextUtils.isEmpty(email) && isValidEmail(email)) {
			SettingsHelper.setRecoveryEmail(this, email.toString());
			saved = true;
		}
		return saved;
	}

	public final static boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.content_config_fp_change_b:
				// The flip comes before setupPasswordPage, which looks up the field and submit
				// button on the page just shown.
				viewFlipper.setDisplayedChild(1);
				setupPasswordPage();
				break;
			case R.id.content_config_fp_submit_b:
				submitEmail();
				break;
		}
	}
}
