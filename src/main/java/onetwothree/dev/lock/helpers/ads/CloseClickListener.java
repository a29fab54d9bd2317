/*
 * Close-button handler that hides the container with GONE, so it takes no layout space, and then
 * notifies the container's closed listener.
 */
package onetwothree.dev.lock.helpers.ads;

import android.util.Log;
import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final FacebookNativeAdContainer container;

	CloseClickListener(FacebookNativeAdContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		Log.e("AdContainer", "onClick: close");
		container.setVisibility(View.GONE);
		container.closedListener.onAdClosed();
	}
}
