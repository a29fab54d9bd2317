package onetwothree.dev.lock.main.ui.settings;

/**
 * Posted by SplashActivity on first run: loads the interstitial ad.
 */
class StartupRunnable implements Runnable {

    final SplashActivity activity;

    StartupRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadInterstitialAd();
    }
}
