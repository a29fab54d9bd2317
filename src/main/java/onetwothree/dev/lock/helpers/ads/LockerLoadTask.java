package onetwothree.dev.lock.helpers.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import manytimeupload.tek.lockscreenos10.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads promo images for OtherLockersActivity. The first run fetches the URL lists and images 0 to
 * lastIndex; later runs add just the next image.
 */
class LockerLoadTask extends AsyncTask {
	final OtherLockersActivity owner;
	Context context;
	/** Images loaded in the background, added to owner.drawables on the main thread in finishLoad. */
	private final List<Drawable> loaded = new ArrayList<Drawable>();

	@Override
	protected Object doInBackground(Object[] params) {
		return loadImages((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishLoad((String) result);
	}

	public LockerLoadTask(OtherLockersActivity owner,
			Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// A dialog that onPageSelected showed for this load serves it.
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			return;
		}
		owner.progressDialog = ProgressDialog
				.show(context,
						owner.getResources()
								.getString(R.string.promo_loading_title),
						owner.getResources().getString(
								R.string.promo_loading_message));
	}

	/**
	 * Runs on the background thread. It writes activity fields that finishLoad later reads on the
	 * main thread.
	 */
	protected String loadImages(String... params) {
		if (owner.lastLoadedIndex == 0) {
			owner.fetchLockers();
			// lastLoadedIndex records the last index that loaded. With lastIndex 1, if image 1 fails,
			// lastLoadedIndex stays 0 and finishLoad builds no adapter.
			for (int ix = 0; ix <= owner.lastIndex; ++ix) {
				try {
					InputStream is = (InputStream) new URL(
							owner.imageUrls[ix]).getContent();
					loaded.add(Drawable.createFromStream(is, null));
					is.close();
					owner.lastLoadedIndex = ix;
				} catch (Exception e) {
					owner.finish();
				}
			}
		} else {
			// Loads only if a URL exists past lastLoadedIndex.
			if (owner.lastLoadedIndex + 1 < owner.imageUrls.length) {
				try {
					InputStream is = (InputStream) new URL(
							owner.imageUrls[owner.lastLoadedIndex + 1])
							.getContent();
					loaded.add(Drawable.createFromStream(is, null));
					is.close();
					owner.lastLoadedIndex += 1;
				} catch (Exception e) {
					owner.finish();
				}
			}
		}
		return "0";
	}

	protected void finishLoad(String result) {
		try {
			owner.setProgressBarIndeterminateVisibility(false);
			if (owner.progressDialog != null
					&& owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
			}
			Log.e("Loaded", Integer.toString(owner.lastLoadedIndex));

			// A new adapter is set once the first run has loaded images 0 and 1; later loads only
			// notify it, so the pager stays on the user's page (a new adapter resets it to page 0).
			if (owner.lastLoadedIndex == 1) {
				owner.pagerAdapter = new ImagePagerAdapter(
						owner.getBaseContext(), owner.drawables);
				owner.pager.setAdapter(owner.pagerAdapter);
			}

			owner.drawables.addAll(loaded);
			// If no adapter exists yet, this throws, and the generic catch finishes the activity
			// with a toast.
			owner.pagerAdapter.notifyDataSetChanged();
		} catch (IllegalArgumentException e) {
			owner.finish();
		} catch (Exception e) {
			owner.finish();
			Toast.makeText(owner.getApplicationContext(),
					"Problem with Internet connection", Toast.LENGTH_LONG)
					.show();
		}

		// The select button is wired only once link URLs have arrived.
		if (owner.linkUrls != null && owner.pager != null
				&& owner.linkUrls.length != 0) {
			owner.selectButton
					.setOnClickListener(new LockerClickListener(this));
		}
	}
}
