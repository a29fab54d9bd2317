/*
 * Select-button handler that opens the store page for the entry in the owner's linkUrls at the
 * pager's current page index.
 */
package onetwothree.dev.lock.helpers.ads;

import android.view.View;

class LockerClickListener implements View.OnClickListener {

	final LockerLoadTask task;

	LockerClickListener(LockerLoadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View view) {
		task.owner
				.openMarket(task.owner.linkUrls[task.owner.pager
						.getCurrentItem()]);
	}
}
