/*
 * Runs on each global layout pass of the container and sizes the media view from the container's
 * measured width. It unregisters itself once that width is positive, so a pass that sees width 0
 * leaves it listening for the next pass.
 */
package onetwothree.dev.lock.helpers.ads;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FacebookNativeAdContainer container;

	AdLayoutListener(FacebookNativeAdContainer container) {
		this.container = container;
	}

	@Override
	public void onGlobalLayout() {
		container.adWidth = container.getMeasuredWidth();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.mediaView.getLayoutParams();
		lp.width = container.adWidth;
		// Height is the width divided by 1.91082802548 and truncated: a 1080-pixel width gives
		// 565.2, so 565.
		lp.height = (int) (container.adWidth / 1.91082802548);
		container.mediaView.setLayoutParams(lp);

		if (container.adWidth > 0) {
			container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
}
