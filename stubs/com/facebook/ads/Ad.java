// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: not the real SDK (its 4.14.1 bytecode fails
// verification under Robolectric); loadAd() loads the ad, destroy() destroys it.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
