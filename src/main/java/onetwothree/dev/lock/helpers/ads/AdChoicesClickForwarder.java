package onetwothree.dev.lock.helpers.ads;

import android.view.View;

import com.facebook.ads.b_2;

/**
 * Forwards a tap on the AdChoices frame to the AdChoices view, so the whole frame acts as one
 * target.
 */
class AdChoicesClickForwarder implements View.OnClickListener {

	final FacebookNativeAdContainer container;
	final b_2 adChoicesView;

	AdChoicesClickForwarder(FacebookNativeAdContainer container, b_2 adChoicesView) {
		this.container = container;
		this.adChoicesView = adChoicesView;
	}

	@Override
	public void onClick(View v) {
		adChoicesView.performClick();
	}
}
