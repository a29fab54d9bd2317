package onetwothree.dev.lock.helpers.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.List;

import manytimeupload.tek.lockscreenos10.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On each broadcast, fetches notification settings from the promo server. It posts a store-page
 * notification only when the text is long enough, the target package is not installed, and the
 * feature is enabled.
 */
public class NotificationAd extends BroadcastReceiver {

	Boolean enabled = true;
	
	String title = "";
	String text = "";
	String text2 = "";
	String url = "";
	String iconName = "";
	
	String userKey = "";
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The work runs off the main thread, and goAsync keeps the broadcast alive until it ends.
		final PendingResult pendingResult = goAsync();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// fetchSettings does blocking network I/O on this thread, so the thread policy is
					// relaxed first.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
								.permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
			
			
			
					// If the fetch fails, text and text2 stay empty, so the length check below skips the
					// notification.
					fetchSettings(context);

					// send notification if only needed
					if((text.length() > 2 || text2.length() > 2))
					{
						// log
						logSettings();
						// check if already installed
						if(!isInstalled(url, context) && enabled)
						{
							showNotification(context);
							Log.i("alarm", "send notification");
						}  
					}

				} catch (Exception e) {
					// Any exception, including a failed network call, is swallowed here so the task
					// ends normally.
					System.out.println("Error: " + e);
				} finally {
					pendingResult.finish();
				}
				return null;
			}
		}.execute();
	}

	private void logSettings() {
		Log.d("on", Boolean.toString(enabled));
		Log.d("title", title);
		Log.d("text", text);
		Log.d("icon", iconName);
		Log.d("url", url);
	}

	/**
	 * url holds a package name here. It must match an installed package name exactly; an empty url
	 * never matches.
	 */
	private boolean isInstalled(String url, Context context) {
		List<ApplicationInfo> packages = context.getPackageManager()
				.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(url)) {
				return true;
			}
		}
		return false;
	}
	
	// Builds the notification with its market intent and posts it
	private void showNotification(Context context)
	{
		String to = "market://details?id=" + url;
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Icon names "ad1" to "ad7" pick a drawable. Any other name falls back to ad8.
		int iconInt = iconName.equals("ad1") ? R.drawable.ad1 : 
			iconName.equals("ad2") ? R.drawable.ad2 :
				iconName.equals("ad3") ? R.drawable.ad3 :
					iconName.equals("ad4") ? R.drawable.ad4 :
						iconName.equals("ad5") ? R.drawable.ad5 :
							iconName.equals("ad6") ? R.drawable.ad6 : 
								iconName.equals("ad7") ? R.drawable.ad7 : R.drawable.ad8;
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(Intent.ACTION_VIEW, Uri.parse(to)), 0);

		Notification notification = new Notification.Builder(context).setSmallIcon(iconInt)
				.setContentTitle(title).setContentText(text).setSubText(text2).setTicker(text)
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		notificationManager.notify(1, notification);

	}
	
	/**
	 * Always returns 0; results land in the fields. Missing metadata or a missing user_key raises
	 * NullPointerException, which is caught, and userKey keeps its previous value.
	 */
	private int fetchSettings(Context context)
	{
		// GET THIS APP USER KEY
		try {
		    ApplicationInfo ai = context.getPackageManager()
		            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    userKey = ai.metaData.get("user_key").toString();
		} catch (PackageManager.NameNotFoundException e) {
		    Log.e("metadata", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
		    Log.e("metadata", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		Log.d("json", "notification.php?id=" + context.getPackageName()
				+ "&user=" + userKey);
		
		// fetchJson returns null on network, protocol or JSON errors.
		JSONObject json = NetworkUtils
				.fetchJson(PromoUrls.promo("ads/notification.php?id=")
						+ context.getPackageName() + "&user=" + userKey);

		if (json != null) {
			try {
				// A missing key throws partway through. Fields read before it take the new values,
				// and later ones keep their old values.
				// Only "on" equal to 1 enables; any other number disables.
				enabled = json.getInt("on") == 1;
				title = json.getString("title");
				text = json.getString("text");
				text2 = json.getString("text_2");
				iconName = json.getString("icon");
				url = json.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}
