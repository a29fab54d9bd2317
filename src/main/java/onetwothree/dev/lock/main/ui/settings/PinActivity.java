/*
 * Lets the user set or change the lock PIN through a PinView. The recovery-email form is hidden
 * only when a recovery email is already stored. onCreate must run loadSecuritySettings before
 * setupPinView, because the PinView's starting stage depends on savedPin. onPasswordEntered steps
 * through three stages: check the old PIN if one exists, take the new PIN, then confirm it. A
 * matching confirmation saves a new SecurityConfig and finishes with RESULT_OK.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import manytimeupload.tek.lockscreenos10.R;
import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.listener.PasswordListener;
import com.caldano.lockscreentemplate.listener.PinInput;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.squareup.picasso.Picasso;

import onetwothree.dev.lock.main.ui.view.PinView;
import onetwothree.dev.lock.main.ui.view.TextViewWithFont;

public class PinActivity extends AppCompatActivity implements PasswordListener{

	private PinView pinView;
	private SecurityConfig securitySettings;

	/**
	 * The two flags pick the stage in onPasswordEntered: checkingOldPin means the stored PIN is
	 * being verified, enteringNewPin means the first entry of the new PIN, and both false means
	 * the confirmation entry.
	 */
	private boolean enteringNewPin = false;
	private boolean checkingOldPin = false;
	private String firstPin;
	private TextView instructionsText;
	ViewGroup pinContainer;
	/**
	 * Static, so all instances share it; loadSecuritySettings reloads it in every onCreate, and a
	 * successful save overwrites it.
	 */
	private static String savedPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin);
		pinContainer = (ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.a_settings_security_security_container);
		updateForgotPasswordView();
		setupForgotPasswordButton();
		loadSecuritySettings();
		loadBackground();
		setupPinView();
	}

	private void updateForgotPasswordView() {
		// An empty string means no recovery email is stored, and only then is the forgot-password
		// form left as the layout defines it.
		if(!SettingsHelper.getRecoveryEmail(this).equals("")) {
			findViewById(manytimeupload.tek.lockscreenos10.R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
			pinContainer.setVisibility(View.VISIBLE);
		} else {
			setupForgotPasswordButton();
		}
	}

	private void setupForgotPasswordButton() {
		TextViewWithFont submitButton = (TextViewWithFont) findViewById(manytimeupload.tek.lockscreenos10.R.id.content_config_fp_submit_b);
		EditText editText = (EditText) findViewById(manytimeupload.tek.lockscreenos10.R.id.forgoten_password_edit_text);
		// The submit button may be missing from the layout, so the listener is attached only when
		// the button is found.
		if (submitButton != null) {
			submitButton.setOnClickListener(new ForgotPasswordListener(this, editText));
		}
	}

	/**
	 * Package-private, so classes in this package can call it. It stores the address and returns
	 * true only for a non-empty string matching Patterns.EMAIL_ADDRESS, so "abc" returns false and
	 * stores nothing.
	 */
	final boolean saveRecoveryEmail(CharSequence email) {
		boolean saved = false;
		// The emptiness check runs first, so a null email never reaches the matcher.
		if (!TextUtils.isEmpty(email) && isValidEmail(email)) {
			SettingsHelper.setRecoveryEmail(this, email.toString());
			saved = true;
		}
		return saved;
	}

	public final static boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	private void loadSecuritySettings() {
		securitySettings = SettingsHelper.getSecurityConfig(this);
		savedPin = securitySettings.getPin();
	}

	private void setupPinView() {
		pinView = new PinView(this, PinStyleType.IOS_STYLE, false);
		pinView.setPasswordListener(this);
		pinView.initialize();

		// The container is cleared first, so only one PinView is ever shown in it.
		pinContainer.removeAllViews();
		pinContainer.addView(pinView);
		// The instructions text belongs to the PinView's own layout, so it is looked up only after
		// the view is initialized and added.
		instructionsText = (TextView) pinView.findViewById(manytimeupload.tek.lockscreenos10.R.id.pin_view_instructions);

		if (!TextUtils.isEmpty(savedPin)) {
			instructionsText.setText(getResources().getString(R.string.pin_enter_old));
			checkingOldPin = true;
		} else {
			instructionsText.setText(getResources().getString(R.string.pin_enter_new));
			enteringNewPin = true;
		}
	}

	private void loadBackground() {
		ImageView blurredBackground = (ImageView) findViewById(manytimeupload.tek.lockscreenos10.R.id.activity_pin_blurred_bg);
		Uri wallpaperUri = Uri.parse(SettingsHelper.getWallpaperUri(this));

		// Shows the placeholder until the stored wallpaper URI loads, then scales the image to
		// fill the view with a center crop.
		Picasso.with(this)
				.load(wallpaperUri)
				.placeholder(manytimeupload.tek.lockscreenos10.R.drawable.wallpaper_placeholder)
				.fit()
				.centerCrop()
				.into(blurredBackground);
	}

	@Override
	public synchronized void onPasswordEntered(PinInput view, String input) {

		if (checkingOldPin) {
			if (input.equals(savedPin)) {
				checkingOldPin = false;
				instructionsText.setText(getResources().getString(R.string.pin_enter_new));
				enteringNewPin = true;
				pinView.reset();
			} else {
				// A wrong old PIN leaves checkingOldPin true, so the user stays in this stage.
				pinView.showWrongPin();
			}
		} else if (enteringNewPin) {
			// Example: with no saved PIN, entering 1234 sets firstPin to 1234 and moves to
			// confirmation. Entering 1234 again saves it. Entering 5678 instead returns to the
			// new-PIN stage, and the next entry replaces firstPin.
			firstPin = input;
			enteringNewPin = false;
			instructionsText.setText(getResources().getString(R.string.pin_confirm));
			pinView.reset();
		} else {
			if (input.equals(firstPin)) {
				savedPin = input;
				// The new config keeps the previously saved PIN style.
				securitySettings = SecurityConfig.createForPin(savedPin, securitySettings.getPinStyleType());
				SettingsHelper.saveSecurityConfig(this, securitySettings);
				enteringNewPin = false;
				checkingOldPin = false;
				Toast.makeText(getApplicationContext(), R.string.pin_saved, Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the caller the PIN was saved; leaving any other way keeps the
				// default result.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				enteringNewPin = true;
				instructionsText.setText(getResources().getString(R.string.pin_enter_new));
				pinView.showWrongPin();
			}
		}
	}
}
