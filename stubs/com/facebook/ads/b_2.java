// Stand-in for Facebook Audience Network's com.facebook.ads.AdChoicesView (shrunk name b_2): not the real
// SDK; a plain "AdChoices" label for the native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class b_2 extends TextView {

    public b_2(Context context, u nativeAd) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
        setContentDescription("AdChoices: " + nativeAd.g());
    }
}
