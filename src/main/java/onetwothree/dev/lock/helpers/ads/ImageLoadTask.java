/*
 * Background task behind the Interstitial activity. doInBackground binds the activity's views,
 * then downloads and decodes the image at owner.imageUrl into owner.bitmap. onPostExecute then
 * shows that bitmap and dismisses the progress dialog. Data passes through the owner's fields, and
 * the returned string is always "0".
 */
package onetwothree.dev.lock.helpers.ads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageLoadTask extends AsyncTask {
	final Interstitial owner;
	Context context;

	@Override
	protected Object doInBackground(Object[] params) {
		return loadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((String) result);
	}

	public ImageLoadTask(Interstitial owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	protected String loadBitmap(String... params) {
		Log.e("ASYNC", "ASYNC");
		owner.bindViews();

		try {
			URL url = new URL(owner.imageUrl);
			InputStream is = url.openConnection().getInputStream();
			owner.bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Finishing does not stop the task: it still returns "0", and onPostExecute still
			// runs.
			owner.finish();

		} catch (IOException e) {
			e.printStackTrace();
			owner.finish();
		}

		return "0";
	}

	protected void showBitmap(String result) {
		owner.setProgressBarIndeterminateVisibility(false);
		owner.adImage.setImageBitmap(owner.bitmap);
		Log.e("ASYNC", "ASYNC");
		owner.progressDialog.dismiss();
	}
}
