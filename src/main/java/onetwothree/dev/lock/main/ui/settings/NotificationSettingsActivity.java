/*
 * Shows notification settings: a toolbar whose back arrow finishes the screen, a switch that
 * stores the wake-screen preference through SettingsHelper, and a button that opens
 * ApplicationPickerActivity. initViews sets the switch from the stored value before attaching
 * listeners. It then sends the user to the system notification-listener settings when listeners
 * are supported but NotificationService has no access.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.main.ui.settings.weather.FinishOnClickListener;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.SettingsHelper;

public class NotificationSettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private SwitchCompat wakeScreenSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_settings);
		setupToolbar();
		initViews();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(manytimeupload.tek.lockscreenos10.R.id.notification_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(manytimeupload.tek.lockscreenos10.R.drawable.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));
	}

	private void initViews() {
		wakeScreenSwitch = (SwitchCompat) findViewById(manytimeupload.tek.lockscreenos10.R.id.notifications_settings_wake_screen_switch);
		Button wakeScreenButton = (Button) findViewById(manytimeupload.tek.lockscreenos10.R.id.notifications_settings_wake_screen_button);
		Button selectApplicationsButton = (Button) findViewById(manytimeupload.tek.lockscreenos10.R.id.notifications_settings_choose_apps_button);

		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not call onCheckedChanged and write the same value back.
		wakeScreenSwitch.setChecked(SettingsHelper.isWakeScreenEnabled(this));

		wakeScreenSwitch.setOnCheckedChangeListener(this);
		wakeScreenButton.setOnClickListener(this);
		selectApplicationsButton.setOnClickListener(this);

		checkNotificationAccess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case manytimeupload.tek.lockscreenos10.R.id.notifications_settings_wake_screen_button:
				// The row button only flips the switch, so tapping either the switch or the button
				// saves through onCheckedChanged.
				wakeScreenSwitch.setChecked(!wakeScreenSwitch.isChecked());
				break;
			case manytimeupload.tek.lockscreenos10.R.id.notifications_settings_choose_apps_button:
				startActivity(new Intent(getApplicationContext(), ApplicationPickerActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every toggle is stored at once; there is no separate save step.
		SettingsHelper.setWakeScreenEnabled(this, isChecked);
	}

	// Opens the system settings when the notification listener has no access yet
	private void checkNotificationAccess() {
		// Both conditions must hold. Because initViews runs on every onCreate, the redirect
		// happens again, for example after a rotation, until access is granted.
		if (DeviceVersion.isNotificationListenerSupported() && !NotificationService.hasNotificationAccess(getApplicationContext())) {
			openNotificationListenerSettings();
		}
	}

	private void openNotificationListenerSettings() {
		startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
	}
}
