// Stand-in for Facebook Audience Network's com.facebook.ads.AdChoicesView: not the real SDK; a plain
// "AdChoices" label for the native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
        setContentDescription("AdChoices: " + nativeAd.getAdTitle());
    }
}
