// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd, with the members the code calls: not
// the real SDK; no network: a load reports, on the main looper, a
// placeholder ad with plain texts and framework images; registered views report clicks and an impression.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a native ad with no network: loadAd posts to the main looper and reports onAdLoaded
 * whenever the placement id is non-empty. Facebook Audience Network, by contrast, fetches an ad
 * from its servers. The texts and images here are fixed placeholders, not content from a fetched
 * ad.
 */
public class NativeAd implements Ad {

    public static final class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String resourceBase;
    private final List<View> registeredViews = new ArrayList<View>();
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
        resourceBase = "android.resource://" + context.getPackageName() + "/";
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        impressionListener = listener;
    }

    /** The placeholder's media is a still cover image, so there is nothing to play. */
    public void setMediaViewAutoplay(boolean autoplay) {
        // Autoplay is only logged here and changes nothing, whereas the SDK uses it for video in
        // the MediaView.
        Log.d("NativeAd", "media autoplay " + autoplay + ": the placeholder media is a still image");
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(NativeAd.this, new AdError("No placement id given"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        unregisterView();
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        adListener = null;
        impressionListener = null;
    }

    public Image getAdIcon() {
        return new Image(resourceBase + android.R.drawable.sym_def_app_icon);
    }

    public Image getAdCoverImage() {
        return new Image(resourceBase + android.R.drawable.ic_menu_gallery);
    }

    public String getAdTitle() {
        return "Sample ad";
    }

    public String getAdBody() {
        return "A placeholder ad: no ad network is contacted.";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    /** Clicks on the views report onAdClicked; the impression is reported once shown. */
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(click);
            registeredViews.add(view);
        }
        adView.post(new Runnable() {
            @Override
            public void run() {
                if (impressionListener != null && loaded) {
                    impressionListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
