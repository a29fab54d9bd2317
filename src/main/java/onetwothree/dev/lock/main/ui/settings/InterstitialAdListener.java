package onetwothree.dev.lock.main.ui.settings;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the splash's interstitial as soon as it has loaded.
 */
class InterstitialAdListener extends AdListener {

    final SplashActivity activity;

    InterstitialAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.interstitialAd.show();
    }
}
