// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: not the real SDK; a listener
// whose callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
