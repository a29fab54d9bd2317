// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (shrunk name a_2, as the code names it):
// not the real SDK; b() loads the ad, c() destroys it.
package com.facebook.ads;

public interface a_2 {

    void b();

    void c();
}
