package onetwothree.dev.lock.main.ui.settings;

import android.view.View;

/**
 * Toolbar back arrow of the remove-ads screen: closes the screen.
 */
class RemoveAdsBackListener implements View.OnClickListener {

    final RemoveAdsActivity activity;

    RemoveAdsBackListener(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
