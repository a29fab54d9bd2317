// Stand-in for Facebook Audience Network's com.facebook.ads.AdListener: not the real SDK; onError a load
// failed, onAdLoaded the ad loaded, onAdClicked the ad was clicked.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
