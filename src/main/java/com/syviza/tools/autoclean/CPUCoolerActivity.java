/*
 * Shows a temperature-detection screen that, after 4000 ms, opens CPUCoolDownActivity and finishes
 * itself, unless the user has backed out or the activity has been destroyed first. The NextScreen
 * flag is the state that ties this delayed jump to the back and destroy paths. On each onResume, a
 * chain of stored FastSave flags (remove-ads purchase, network, EEA consent, store-only) either
 * hides the ad area or loads a native AdMob ad. A loaded ad is inflated into a NativeAdView and
 * filled from its assets. It is then kept in a field so that onPause and onDestroy can release it.
 */
package com.syviza.tools.autoclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class CPUCoolerActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; each onCreate overwrites it and onDestroy clears
     * it.
     */
    public static Activity cpu_cooler_activity;
    String TAG = "CPUCoolerActivity ::";
    /**
     * Guards the delayed jump to CPUCoolDownActivity; BackScreen and onDestroy clear it so the
     * pending 4000 ms callback does nothing after the user backs out or the screen is recreated.
     */
    boolean NextScreen;
    /**
     * Receives the "Detecting Temprature" text from the delayed callbacks posted in onCreate.
     */
    TextView temp_value_txt;
    /**
     * Loop counter kept as a field. After onCreate it holds AppHelper.temp_only when that value is
     * positive, and 0 otherwise.
     */
    int i;
    RelativeLayout rel_main;

    /**
     * Looked up again on every HideViews call rather than once in onCreate.
     */
    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;
    /**
     * The ad currently shown, kept so it can be destroyed in onPause or onDestroy.
     */
    NativeAd ad_mob_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_cpu_cooler);
        cpu_cooler_activity = this;

        rel_main = findViewById(R.id.rel_main);
        // Set before the 4000 ms callback is posted so that, by default, the jump goes ahead.
        NextScreen = true;
        temp_value_txt = findViewById(R.id.temp_value_txt);

        // Shows the detected temperature after a short delay
        for (i = 0; i < AppHelper.temp_only; i++) {
            // One identical callback is posted per loop pass, all due at 3000 ms. With temp_only =
            // 40, forty runnables write the same text at about the same moment. With temp_only of
            // 0 or less, none are posted and the text stays as laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    temp_value_txt.setText("Detecting Temprature " + AppHelper.temp_only + "\u00b0 ");
                }
            }, 3000);

        }


        // Fires about 1000 ms after the temperature text appears, so the value is visible briefly
        // before navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                OverheatingAppsScreen();

            }
        }, 4000);
    }

    private void OverheatingAppsScreen() {
        if(NextScreen){

            // finish() after startActivity removes this screen, so backing out of the cool-down
            // screen does not return here.
            startActivity(new Intent(CPUCoolerActivity.this, CPUCoolDownActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after onPause has destroyed an ad, a fresh one is requested
        // here.
        AdMobConsent();
    }

    /**
     * Only the AdsProcess path can show an ad. Being offline or having bought ad removal hides the
     * area. When consent is missing, the ad area is neither loaded nor hidden here and is left to
     * DoConsentProcess.
     */
    private void AdMobConsent() {

        if ( !FastSave.getInstance().getBoolean("REMOVE_ADS", false) ){ // if user not purchase remove ads than show ads
            if(EUGeneralClass.isOnline (this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) { // if user is under EEA than go for consent
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) { // if consent is set than continue

                        AdsProcess();

                    }
                    else{ // if consent is NOT set than for consent process
                        EUGeneralClass.DoConsentProcess(this, CPUCoolerActivity.this);
                    }
                }
                else{ // if user is NOT under EEA than continue
                    AdsProcess();
                }
            }
            else {
                HideViews();
            }
        }
        else{ // if user has purchased remove ads than dont show ads
            HideViews();
        }
    }

    private void AdsProcess() {
        // The flag defaults to false, so unless it was stored as true, the ad area is hidden.
        if ( FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) ) {
            LoadAdMobNativeAd();
        }
        else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        // GONE also frees the container's layout space, unlike INVISIBLE.
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadAdMobNativeAd() {

        // Uses the native ad unit id held in EUGeneralHelper.
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // A fresh view is inflated for each loaded ad and filled before it is attached.
                // removeAllViews then replaces any earlier ad in the frame.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                PopulateAdMobNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        // A failure is only logged. The ad container keeps its current visibility and contents.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        else
            native_ad_request = new AdRequest.Builder().build();

        adLoader.loadAd(native_ad_request);
    }
    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Stores the ad before it is shown, so the lifecycle callbacks can release it.
        ad_mob_native_ad = nativeAd;
        View ad_app_icon = adView.findViewById(R.id.ad_app_icon);
        View ad_headline = adView.findViewById(R.id.ad_headline);
        View ad_body = adView.findViewById(R.id.ad_body);
        View ad_rating = adView.findViewById(R.id.ad_stars);
        View ad_price = adView.findViewById(R.id.ad_price);
        View ad_store_name = adView.findViewById(R.id.ad_store);
        View ad_advertiser_name = adView.findViewById(R.id.ad_advertiser);
        View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        // Each asset view is registered with the NativeAdView so the SDK can track it.
        adView.setIconView(ad_app_icon);
        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setStarRatingView(ad_rating);
        adView.setPriceView(ad_price);
        adView.setStoreView(ad_store_name);
        adView.setAdvertiserView(ad_advertiser_name);
        adView.setCallToActionView(ad_call_to_action);

        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) ad_headline).setText(nativeAd.getHeadline());
        ((TextView) ad_body).setText(nativeAd.getBody());
        ((Button) ad_call_to_action).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE, while the other missing assets below use INVISIBLE and keep
        // their space.
        if (nativeAd.getIcon() == null) {
            ad_app_icon.setVisibility(View.GONE);
        } else {
            ((ImageView) ad_app_icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            ad_app_icon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            ad_price.setVisibility(View.INVISIBLE);
        } else {
            ad_price.setVisibility(View.VISIBLE);
            ((TextView) ad_price).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            ad_store_name.setVisibility(View.INVISIBLE);
        } else {
            ad_store_name.setVisibility(View.VISIBLE);
            ((TextView) ad_store_name).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            ad_rating.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_rating).setRating(nativeAd.getStarRating().floatValue());
            ad_rating.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            ad_advertiser_name.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser_name).setText(nativeAd.getAdvertiser());
            ad_advertiser_name.setVisibility(View.VISIBLE);
        }
        // These fixed settings override the choices above. Body, store and price always end up
        // GONE, and rating and advertiser always end up VISIBLE, even when their asset was null.
        ad_body.setVisibility(View.GONE);
        ad_rating.setVisibility(View.VISIBLE);
        ad_advertiser_name.setVisibility(View.VISIBLE);
        ad_store_name.setVisibility(View.GONE);
        ad_price.setVisibility(View.GONE);
        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the pending 4000 ms callback do nothing once this instance is gone.
        NextScreen = false;
        // Clears the static only if it still points here, so a newer instance that set it in its
        // own onCreate keeps its value.
        if (cpu_cooler_activity == this) {
            cpu_cooler_activity = null;
        }
        // Non-null only if onPause has not already destroyed and cleared the ad.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new ad is requested in onResume after this destroy. The field is cleared, so onDestroy
        // does not destroy the same ad again.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
            ad_mob_native_ad = null;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed(). It clears NextScreen so that the delayed callback does
        // not start CPUCoolDownActivity.
        BackScreen();
    }

    private void BackScreen() {

        NextScreen = false;

        finish();
    }
}
