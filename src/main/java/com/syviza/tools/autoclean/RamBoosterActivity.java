/*
 * Runs a two-step boost animation and then shows a status text, and it can fill an ad area with a
 * native ad. When the boost animation ends, the done animation is shown. When the done animation
 * ends, the status text is set, and tapping it closes this screen plus two other screens if they
 * are still open. On every resume, saved flags decide whether the ad area is hidden, consent is
 * requested, or a native ad is loaded. The loaded ad is kept in a field and released on pause and
 * on destroy, so each resume loads a fresh one.
 */
package com.syviza.tools.autoclean;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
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

public class RamBoosterActivity extends AppCompatActivity {

    String TAG = "RamBoosterActivity ::";
    TextView cooling_txt_status;
    LottieAnimationView lottie_done, lottie_boost;
    RelativeLayout r_anim_img;

    /**
     * Static handle to the running instance. It is set in onCreate and cleared in onDestroy only
     * if it still points to this instance, so an older instance being torn down cannot wipe a
     * newer one's handle.
     */
    static public Activity ram_booster_activity;

    //ad
    AdRequest native_ad_request;
    /**
     * The native ad currently shown, kept only so it can be released. onPause destroys it and sets
     * it to null, so onDestroy does not destroy it a second time.
     */
    NativeAd ad_mob_native_ad;
    RelativeLayout rel_native_ad;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_booster);
        // Publish this instance through the static handle before any view setup.
        ram_booster_activity = this;

        cooling_txt_status = findViewById(R.id.cooling_txt_status);
        r_anim_img = findViewById(R.id.cooling_img_anim); // parent view
        lottie_done = findViewById(R.id.lottie_done);
        lottie_boost = findViewById(R.id.lottie_boost);
        // The parent of both animations is made visible here, whatever the layout sets.
        r_anim_img.setVisibility(View.VISIBLE);

        //boost anim
        lottie_boost.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The done animation stays hidden until the boost animation finishes, which chains
                // the two animations.
                lottie_done.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        //done (show txt after anim)
        lottie_done.loop(false);
        lottie_done.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The status text comes from KingsHelper.total_apps_killed, trimmed, and is set
                // only after the done animation has finished.
                cooling_txt_status.setText(KingsHelper.total_apps_killed.trim());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //done process
        lottie_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the done animation follows the same closing path as the back button.
                DoneProcess();
            }
        });
    }

    @Override
    protected void onResume() {
        // The ad check runs on every resume, not only in onCreate, because onPause destroys the
        // shown ad and a new one must be loaded when the screen returns.
        super.onResume();
        //ads
        AdMobConsent();
    }

    //Start [AdMob setup consent mode]
    private void AdMobConsent() {
        //remove ads purchase [hide ad layout]
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            //remove ads
            HideViews();
        } else {// show ads
            //check internet connection for ads
            if (EUGeneralClass.isOnline(RamBoosterActivity.this)) {
                //check if EEA user or not
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    //check consent status & set
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        // An EEA user whose consent flag is already set goes straight to loading
                        // ads.
                        AdsProcess();
                    } else {
                        // Consent is still missing, so the consent process is started instead and
                        // no ad is loaded on this resume.
                        EUGeneralClass.DoConsentProcess(RamBoosterActivity.this, RamBoosterActivity.this);
                    }
                } else {//non-eea user, show ads
                    // A user outside the EEA skips the consent step.
                    AdsProcess();
                }
            } else {//no internet connection for ads
                // Offline: the ad area is hidden rather than left empty.
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // Ads load only when this flag is true. Since its default is false, an unset flag hides
        // the ad area.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobNativeAd();
        } else {
            //hide all ad
            HideViews();
        }
    }

    private void HideViews() {
        // The ad layout is looked up on each call rather than in onCreate, and this method is the
        // only place the field is assigned.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadAdMobNativeAd() {
        // Builds a loader for the configured native ad unit. A load failure is only logged, so the
        // ad area keeps whatever its layout shows.
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Show the ad.

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);

                // The ad view is inflated without a parent. The frame is then cleared before the
                // new view is added, so repeated loads across resumes do not stack ad views.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                PopulateAdMobNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        //non personalized ads [npa]
        Bundle extras = new Bundle();
        // The npa flag requests non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true, otherwise a plain request is sent.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }

        // Loading is asynchronous, and the result arrives through the listeners attached above.
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with the ad view, fills the assets the ad provides, and only then
     * binds the ad.
     */
    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Kept so the lifecycle methods can destroy it later.
        this.ad_mob_native_ad = nativeAd;

        View adStars = adView.findViewById(R.id.ad_stars);
        View adBody = adView.findViewById(R.id.ad_body);

        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        View adIcon = adView.findViewById(R.id.ad_app_icon);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser
                = adView.findViewById(R.id.ad_advertiser);

        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        // An optional asset that is null is hidden. A missing icon uses GONE, while price, store,
        // stars and advertiser use INVISIBLE so they still take up space.
        if (nativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These calls override the branches above regardless of the ad's content. Body, store and
        // price always end up GONE, and stars and advertiser always end up VISIBLE, even when the
        // ad gave no value for them.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // Binding comes after all views are registered and filled.
        adView.setNativeAd(nativeAd);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still refers to this instance.
        if (ram_booster_activity == this) {
            ram_booster_activity = null;
        }
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on every pause and set to null, so a later onDestroy skips it and the next
        // onResume loads a new ad.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
            ad_mob_native_ad = null;
        }
    }
    //end [AdMob setup consent mode]

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass call finishes this screen, and DoneProcess then also closes the analysis
        // and background-apps screens.
        DoneProcess();
    }

    private void BackScreen() {
        finish();
    }

    private void DoneProcess() {
        // Other screens are closed through their static handles. Each null check skips a screen
        // that is not open, and this screen finishes last.
        if (AppAnalyzeActivity.app_analysis_activity != null) {
            AppAnalyzeActivity.app_analysis_activity.finish();
        }
        if (BackgroundAppsActivity.background_apps_activity != null) {
            BackgroundAppsActivity.background_apps_activity.finish();
        }
        finish();
    }

}
