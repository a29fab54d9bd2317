/*
 * Lets the user send app invitations and removes ads once an invite server reports at least one
 * accepted invite. setupViews wires the refresh and invite buttons, builds an auto-managed
 * GoogleApiClient for AppInvite, and starts an InvitationCheckTask; refresh starts another task.
 * The task reads a count over HTTP on a background thread. Back on the main thread it either shows
 * a failure snackbar or stores the ads-removed flag and updates the status text. sendInvitation
 * opens the invite UI with request code 0, which onActivityResult handles.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.main.ui.settings.weather.FinishOnClickListener;
import onetwothree.dev.lock.helpers.ads.PromoUrls;
import onetwothree.dev.lock.main.ui.view.TextViewWithFont;
import onetwothree.dev.lock.main.util.AppPrefs;

public class RemoveAdsActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

	Button inviteButton;
	Button refreshButton;
	TextViewWithFont adsStatusText;

	private GoogleApiClient apiClient;
	private static final String TAG = RemoveAdsActivity.class.getSimpleName();
	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_ads);
        setupToolbar();
		setupViews();
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(manytimeupload.tek.lockscreenos10.R.id.toolbar_remove_ads);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(manytimeupload.tek.lockscreenos10.R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupViews() {
		refreshButton = (Button) findViewById(manytimeupload.tek.lockscreenos10.R.id.remove_ads_refresh);
		refreshButton.setOnClickListener(this);

		inviteButton = (Button) findViewById(manytimeupload.tek.lockscreenos10.R.id.send_invitations);
		inviteButton.setOnClickListener(this);

		adsStatusText = (TextViewWithFont) findViewById(manytimeupload.tek.lockscreenos10.R.id.ads_status_textView);


		// enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
		// sends connection failures to onConnectionFailed.
		apiClient = new GoogleApiClient.Builder(this)
				.addApi(AppInvite.API)
				.enableAutoManage(this, this)
				.build();
		new InvitationCheckTask().execute();
	}

	/**
	 * Runs checkAcceptedInvitations off the main thread; on the main thread, an accepted invite
	 * removes the ads and a failed check is shown.
	 */
	private class InvitationCheckTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				return checkAcceptedInvitations();
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer acceptedInvites) {
			// Null shows the failure snackbar, a count of 0 or less changes nothing, and 1 or more
			// removes the ads.
			if (acceptedInvites == null) {
				showSnackbar(getString(R.string.invitation_check_failed));
			} else if(acceptedInvites >= 1) {
				onInvitesAccepted();
			}
		}
	}

	/** Runs on InvitationCheckTask's thread; a reply that is not a count throws. */
	private int checkAcceptedInvitations() throws IOException {
		//check acceptetd invitations
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// Relaxes the StrictMode thread policy of the thread running this method before the
			// network read.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The device's ANDROID_ID names the sender; sendInvitation puts the same ID in the
		// invitation deep link.
		String devID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String packageName = getApplicationContext().getPackageName();
		// The query holds the package name and sender ID, appended to the prefix from
		// PromoUrls.promo.
		URL url = new URL(PromoUrls.promo("selfpromo/invites.php?packagename=") + packageName + "&senderid=" + devID);
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
		int acceptedInvites = 0;
		String line;
		try {
			// Each non-blank line is parsed and overwrites the last value, so the last one wins.
			// For example, lines "0" and "3" give 3, and an empty body gives 0. A non-numeric line
			// throws NumberFormatException, which the task catches.
			while((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					acceptedInvites = Integer.parseInt(line.trim());
				}
			}
		} finally {
			// Closing in finally frees the stream even when reading or parsing throws.
			reader.close();
		}
		Log.e("acceptedIvitations", Integer.toString(acceptedInvites));

		return acceptedInvites;
	}

	private void onInvitesAccepted() {
		// The flag is stored in AppPrefs, not just shown, so the removal outlasts this screen.
		AppPrefs.setAdsRemoved(getApplicationContext(), true);
		adsStatusText.setText(R.string.ads_status_removed);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		showSnackbar(getString(R.string.invitation_connection_failed));
	}

	private void sendInvitation() {
		String devID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String packageName = getApplicationContext().getPackageName();
		Log.e("senderID", devID);
		// The deep link ends with the sender's ANDROID_ID, the same value the invite check sends
		// as senderid.
		Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
				.setMessage(getString(R.string.invitation_message))
				.setDeepLink(Uri.parse(getString(manytimeupload.tek.lockscreenos10.R.string.invitation_deep_link) + devID))
				.setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
				.setCallToActionText(getString(R.string.invitation_cta))
				.build();
		// Request code 0 is the value onActivityResult matches for this invite flow.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Only request code 0 is handled. On RESULT_OK the sent IDs are only written to the debug
		// log and nothing is stored; the ads stay until a later check counts an accepted invite.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// Get the invitation IDs of all sent messages
				String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
				for (String id : ids) {
					Log.d(TAG, "onActivityResult: sent invitation " + id);
				}
			} else {
				// Sending failed or it was canceled, show failure message to the user
				showSnackbar(getString(R.string.invitation_send_failed));
			}
		}
	}

	private void showSnackbar(String text) {
		// The snackbar is attached to the snackbar_layout view.
		Snackbar snackbar = Snackbar.make((ViewGroup) findViewById(manytimeupload.tek.lockscreenos10.R.id.snackbar_layout), text,
				Snackbar.LENGTH_SHORT);
		snackbar.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case manytimeupload.tek.lockscreenos10.R.id.send_invitations:
				sendInvitation();
				break;
			case manytimeupload.tek.lockscreenos10.R.id.remove_ads_refresh:
				// Each refresh starts a new task instance.
				new InvitationCheckTask().execute();
				break;
		}
	}
}
