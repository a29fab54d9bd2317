// Stand-in for Facebook Audience Network's com.facebook.ads.ImpressionListener: not the real SDK;
// onLoggingImpression an impression was logged.
package com.facebook.ads;

public interface ImpressionListener {

    void onLoggingImpression(Ad ad);
}
