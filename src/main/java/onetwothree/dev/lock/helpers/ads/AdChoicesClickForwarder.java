/*
 * Click listener that passes a click on another view to the AdChoicesView it holds by calling
 * performClick, so a larger frame can trigger that view.
 */
package onetwothree.dev.lock.helpers.ads;

import android.view.View;

import com.facebook.ads.AdChoicesView;

class AdChoicesClickForwarder implements View.OnClickListener {

	final FacebookNativeAdContainer container;
	final AdChoicesView adChoicesView;

	AdChoicesClickForwarder(FacebookNativeAdContainer container, AdChoicesView adChoicesView) {
		this.container = container;
		this.adChoicesView = adChoicesView;
	}

	@Override
	public void onClick(View v) {
		adChoicesView.performClick();
	}
}
