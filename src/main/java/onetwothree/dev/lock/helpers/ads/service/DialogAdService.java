package onetwothree.dev.lock.helpers.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.Random;

import onetwothree.dev.lock.helpers.ads.Interstitial;
import onetwothree.dev.lock.helpers.ads.NetworkUtils;
import onetwothree.dev.lock.helpers.ads.PromoUrls;
import onetwothree.dev.lock.main.util.AppPrefs;

/**
 * Shows one promo from the promo server's interstitial list (a random image with its package) in
 * the Interstitial activity, unless ads were removed or the user is premium. The list is fetched
 * off the main thread; the service stops itself when done.
 */
public class DialogAdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AppPrefs.isAdsRemoved(this) || AppPrefs.isPremiumUser(this)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				JSONObject json = NetworkUtils.fetchJson(PromoUrls.promo("selfpromo/interstitiallockers.php"));
				if (json == null) {
					return null;
				}
				String[] images = json.optString("img").split("::");
				String[] packages = json.optString("url").split("::");
				int i = new Random().nextInt(Math.min(images.length, packages.length));
				return images[i].isEmpty() ? null : new String[] { images[i], packages[i] };
			}

			@Override
			protected void onPostExecute(String[] promo) {
				if (promo != null) {
					startActivity(new Intent(DialogAdService.this, Interstitial.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra("img", promo[0])
							.putExtra("src", promo[1]));
				}
				stopSelf();
			}
		}.execute();
		return START_NOT_STICKY;
	}
}
