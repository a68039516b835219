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

    // The stand-in never fills, so no ad is bound to these views: the setters take them and show nothing.

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) { }

    public void setHeadlineView(View view) { }

    public void setBodyView(View view) { }

    public void setStarRatingView(View view) { }

    public void setPriceView(View view) { }

    public void setStoreView(View view) { }

    public void setAdvertiserView(View view) { }

    public void setCallToActionView(View view) { }

    public void setMediaView(MediaView view) { }

    public void setNativeAd(NativeAd ad) { }
}
