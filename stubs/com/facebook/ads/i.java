// Stand-in for Facebook Audience Network's com.facebook.ads.AdListener (shrunk name i): not the real SDK;
// a(ad, error) a load failed, a(ad) the ad loaded, b(ad) the ad was clicked.
package com.facebook.ads;

public interface i {

    void a(a_2 ad, h error);

    void a(a_2 ad);

    void b(a_2 ad);
}
