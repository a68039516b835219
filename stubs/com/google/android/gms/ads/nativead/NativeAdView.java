package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads, which no registry serves and which is not rebuilt here: it
 * never fills, so every load ends in the caller's failure callback and nothing is fetched.
 */
public class NativeAdView extends FrameLayout {

    private View iconView, headlineView, bodyView, starRatingView, priceView, storeView, advertiserView, callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) { iconView = view; }

    public void setHeadlineView(View view) { headlineView = view; }

    public void setBodyView(View view) { bodyView = view; }

    public void setStarRatingView(View view) { starRatingView = view; }

    public void setPriceView(View view) { priceView = view; }

    public void setStoreView(View view) { storeView = view; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
