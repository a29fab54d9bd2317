// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (shrunk name u, with the shrunk
// member names the code calls): not the real SDK; no network: a load reports, on the main looper, a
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

public class u implements a_2 {

    /** NativeAd.Image: a() is the image URL. */
    public static final class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String resourceBase;
    private final List<View> registeredViews = new ArrayList<View>();
    private i adListener;
    private l impressionListener;
    private boolean loaded;

    public u(Context context, String placementId) {
        this.placementId = placementId;
        resourceBase = "android.resource://" + context.getPackageName() + "/";
    }

    /** setAdListener */
    public void a(i listener) {
        adListener = listener;
    }

    /** setImpressionListener */
    public void a(l listener) {
        impressionListener = listener;
    }

    /** setMediaViewAutoplay: the placeholder's media is a still cover image, so there is nothing to play. */
    public void b(boolean autoplay) {
        Log.d("NativeAd", "media autoplay " + autoplay + ": the placeholder media is a still image");
    }

    /** isAdLoaded */
    public boolean d() {
        return loaded;
    }

    /** loadAd */
    @Override
    public void b() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adListener.a(u.this, new h("No placement id given"));
                } else {
                    loaded = true;
                    adListener.a(u.this);
                }
            }
        });
    }

    /** destroy */
    @Override
    public void c() {
        s();
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        adListener = null;
        impressionListener = null;
    }

    /** getAdIcon */
    public Image e() {
        return new Image(resourceBase + android.R.drawable.sym_def_app_icon);
    }

    /** getAdCoverImage */
    public Image f() {
        return new Image(resourceBase + android.R.drawable.ic_menu_gallery);
    }

    /** getAdTitle */
    public String g() {
        return "Sample ad";
    }

    /** getAdBody */
    public String h() {
        return "A placeholder ad: no ad network is contacted.";
    }

    /** getAdCallToAction */
    public String i() {
        return "Learn more";
    }

    /** getAdSocialContext */
    public String j() {
        return "Sponsored";
    }

    /** registerViewForInteraction: clicks on the views report b(ad); the impression is reported once shown. */
    public void a(View adView, List<View> clickableViews) {
        s();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.b(u.this);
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
                    impressionListener.c(u.this);
                }
            }
        });
    }

    /** unregisterView */
    public void s() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
