/*
 * Click listener for the AdChoicesView that does nothing but write an error-level log entry on
 * each click.
 */
package onetwothree.dev.lock.helpers.ads;

import android.util.Log;
import android.view.View;

class AdChoicesClickLogger implements View.OnClickListener {

	final FacebookNativeAdContainer container;

	AdChoicesClickLogger(FacebookNativeAdContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View view) {
		Log.e("AdContainer", "adChoicesView.onClick()");
	}
}
