// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView: not the real SDK; shows the native
// ad's cover image.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class MediaView extends ImageView {

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setNativeAd(NativeAd nativeAd) {
        Picasso.with(getContext()).load(nativeAd.getAdCoverImage().getUrl()).into(this);
    }
}
