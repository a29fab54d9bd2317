// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView (named OldMediaView in the code):
// not the real SDK; shows the native ad's cover image.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class OldMediaView extends ImageView {

    public OldMediaView(Context context) {
        this(context, null);
    }

    public OldMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setNativeAd(u nativeAd) {
        Picasso.with(getContext()).load(nativeAd.f().a()).into(this);
    }
}
