/*
 * Hosts one Facebook native ad inside a RelativeLayout. loadAd must be called first: it hides the
 * container, starts the ad request with this object as the SDK's ad and impression listener,
 * inflates the layout and binds its views. When the SDK reports the ad loaded, onAdLoaded fills
 * those views, registers the clickable parts and shows the container. Errors, clicks and closing
 * are passed on to the listeners given through the setters, and detaching from the window releases
 * a loaded ad.
 */
package onetwothree.dev.lock.helpers.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import manytimeupload.tek.lockscreenos10.R;

public class FacebookNativeAdContainer extends RelativeLayout implements AdListener, ImpressionListener {

    private NativeAd nativeAd;
    private TextView titleView;
    private TextView bodyView;
    private TextView socialTextView;
    private TextView ctaButton;
    private ImageView iconView;
    /**
     * Package-visible so AdLayoutListener can resize it.
     */
    MediaView mediaView;
    private View buttonFrame;
    private ImageView closeButton;

    private AdErrorListener errorListener;
    private AdLoadedListener loadedListener;
    private AdClickedListener clickListener;
    /**
     * Package-visible so CloseClickListener can call it.
     */
    AdClosedListener closedListener;

    /**
     * Container width from the latest layout pass, written by AdLayoutListener; it is 0 until a
     * pass has measured the container.
     */
    int adWidth;

    public FacebookNativeAdContainer(Context context) {
        super(context);
    }

    public void setOnAdErrorListener(AdErrorListener listener) {
        errorListener = listener;
    }

    public void setOnAdLoadedListener(AdLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnAdClickedListener(AdClickedListener listener) {
        clickListener = listener;
    }

    public void setOnAdClosedListener(AdClosedListener listener) {
        closedListener = listener;
    }

    public FacebookNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookNativeAdContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FacebookNativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadAd(String placementId) {

    	// The listener reads mediaView, which is bound further down in this method.
    	getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this));
        // Hidden until onAdLoaded has filled every view with this ad's content.
        setVisibility(GONE);

        nativeAd = new NativeAd(getContext(), placementId);
        nativeAd.setAdListener(this);
        nativeAd.setImpressionListener(this);
        // Media in the ad does not start playing on its own.
        nativeAd.setMediaViewAutoplay(false);
        if (!nativeAd.isAdLoaded()) {
        	nativeAd.loadAd();
        }

        // Inflates the ad layout as children of this container; every findViewById below depends
        // on it.
        inflate(getContext(), R.layout.new_ad_container, this);

        titleView = (TextView) findViewById(R.id.ad_title);
        bodyView = (TextView) findViewById(R.id.ad_body);
        socialTextView = (TextView) findViewById(R.id.ad_social_text);
        ctaButton = (TextView) findViewById(R.id.ad_cta_button);

        iconView = (ImageView) findViewById(R.id.ad_icon);
        mediaView = (MediaView) findViewById(R.id.ad_mediaview);
        closeButton = (ImageView) findViewById(R.id.ad_close_button);
        // The close button hides the container and then notifies closedListener.
        closeButton.setOnClickListener(new CloseClickListener(this));
        buttonFrame = findViewById(R.id.button_frame);

        final AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd);
        // Clicks on the surrounding frame are passed on to the AdChoicesView, whose own click
        // listener only writes a log entry.
        findViewById(R.id.adchoices_frame).setOnClickListener(new AdChoicesClickForwarder(this, adChoicesView));
		adChoicesView.setOnClickListener(new AdChoicesClickLogger(this));
        ((FrameLayout)findViewById(R.id.adchoices_frame)).addView(adChoicesView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs only when nativeAd exists and isAdLoaded() is true. A container whose loadAd was
        // never called skips this.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
        	nativeAd.unregisterView();
        	nativeAd.destroy();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.i("AdContainer", "onAdError: " + adError.getErrorMessage());
        // The SDK's message is passed on unchanged.
        errorListener.onAdError(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.i("AdContainer", "onAdLoaded");
        // This listener hears about every loaded ad, including one that is not the current
        // nativeAd, because the identity check comes after it.
        if (loadedListener != null) {
            loadedListener.onAdLoaded();
        }
        // Views are filled only for the ad created by the most recent loadAd.
        if (ad != nativeAd) {
            return;
        }

        // Picasso fetches the icon asynchronously and sets it on iconView when it arrives.
        Picasso.with(getContext()).load(nativeAd.getAdIcon().getUrl()).into(iconView);
        titleView.setText(nativeAd.getAdTitle());
        bodyView.setText(nativeAd.getAdBody());
        ctaButton.setText(nativeAd.getAdCallToAction());

        Log.e("AdContainer", nativeAd.getAdSocialContext());
        socialTextView.setText(nativeAd.getAdSocialContext());

        mediaView.setNativeAd(nativeAd);

           // Taps on the title block, media, bottom block, call-to-action and button frame count
           // as ad clicks, which the SDK reports through onAdClicked.
           List<View> clickableViews = new ArrayList<View>();
           clickableViews.add(findViewById(R.id.container_title));
           clickableViews.add(findViewById(R.id.ad_mediaview));
           clickableViews.add(findViewById(R.id.container_bottom));
           clickableViews.add(ctaButton);
           clickableViews.add(buttonFrame);
          nativeAd.registerViewForInteraction(this, clickableViews);


        setVisibility(VISIBLE);
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("AdContainer", "onAdClicked");
        if (clickListener != null) {
            clickListener.onAdClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions for any other ad are ignored; for this ad only a log entry is written.
        if (ad != nativeAd) {
            return;
        }
        Log.e("AdContainer", "IMPRESSION LOGGED!!!");
    }
}
