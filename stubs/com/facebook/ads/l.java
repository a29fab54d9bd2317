// Stand-in for Facebook Audience Network's com.facebook.ads.ImpressionListener (shrunk name l): not the
// real SDK; c(ad) an impression was logged.
package com.facebook.ads;

public interface l {

    void c(a_2 ad);
}
