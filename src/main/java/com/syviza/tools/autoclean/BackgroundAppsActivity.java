/*
 * Shows the running apps collected by AppAnalyzeActivity in a list, kills the background processes
 * of the entries marked as checked, and then opens RamBoosterActivity, sometimes after a
 * full-screen ad. The screen shares static state with other classes: it reads
 * AppAnalyzeActivity.array_running_apps, edits BackgroundAppsAdapter.array_selection_apps, and
 * publishes itself and its cool-down view through static fields. Each onResume runs the consent
 * and ad path, which may load a banner and an interstitial. CoolingProcess later uses that stored
 * interstitial, so an ad can only appear if it finished loading before the cool-down tap.
 */
package com.syviza.tools.autoclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.autoclean.adapters.BackgroundAppsAdapter;
import com.syviza.tools.autoclean.classes.PrefManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class BackgroundAppsActivity extends AppCompatActivity {

    String TAG = "BackgroundAppsActivity ::";

    /**
     * Public static reference to the live instance. onDestroy resets it only if it still points to
     * this instance.
     */
    public static Activity background_apps_activity;

    RecyclerView rv_data;
    BackgroundAppsAdapter mAdapter;

    public static RelativeLayout rl_cool_down;
    RelativeLayout rl_info;

    ActivityManager activity_manager;

    /**
     * Stays false until the instruction dialog's close button saves true, so the dialog reappears
     * on every launch until the user closes it once.
     */
    boolean pref_first_time;

    // Ads
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_background_apps);

        background_apps_activity = BackgroundAppsActivity.this;

        pref_first_time = FastSave.getInstance().getBoolean(PrefManager.FS_FIRST_TIME, false);
        if (!pref_first_time) {
            openDialog();
        }

        rv_data = findViewById(R.id.rv_data);
        rl_cool_down = findViewById(R.id.rl_cooldown);
        rl_info = findViewById(R.id.rl_info);

        rl_cool_down.setVisibility(View.GONE);

        PushDownAnim.setPushDownAnimTo(rl_info).setScale(PushDownAnim.MODE_SCALE, 3.0f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        setData();
        clickListener();
    }

    private void setData() {
        // With no running apps, the list is hidden and the memory query is skipped.
        if (AppAnalyzeActivity.array_running_apps.size() > 0) {
            rv_data.setVisibility(View.VISIBLE);

            rv_data.setHasFixedSize(true);
            rv_data.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new BackgroundAppsAdapter(this, AppAnalyzeActivity.array_running_apps);
            rv_data.setAdapter(mAdapter);

            process_memory();
        } else {
            rv_data.setVisibility(View.GONE);
        }
    }

    private void clickListener() {
        rl_cool_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoolingProcess();
            }
        });

        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    private void openDialog() {
        final Dialog dialog_info = new Dialog(BackgroundAppsActivity.this);
        dialog_info.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_info.setCancelable(false);
        dialog_info.setContentView(R.layout.dialog_ram_instruction);

        ImageView img_close = dialog_info.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastSave.getInstance().saveBoolean(PrefManager.FS_FIRST_TIME, true);
                dialog_info.dismiss();
            }
        });

        dialog_info.show();
    }

    /**
     * Builds a pid array in the same order as the running-app list and asks ActivityManager for
     * memory info on those pids. It then sums each process's total PSS and logs the sum; for
     * example, 12000 and 8000 log 20000. Exceptions are only printed, and the method returns 0 in
     * every case, so the sum never reaches a caller.
     */
    public int process_memory() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            int[] pids = new int[AppAnalyzeActivity.array_running_apps.size()];
            for (int x = 0; x < AppAnalyzeActivity.array_running_apps.size(); x++) {
                pids[x] = AppAnalyzeActivity.array_running_apps.get(x).Pid;
            }
            Debug.MemoryInfo meminfo[] = activityManager.getProcessMemoryInfo(pids);
            int pss = 0;
            for (int x = 0; x < meminfo.length; x++) {
                pss += meminfo[x].getTotalPss();
            }
            Log.e("Process Memory ::", String.valueOf(pss));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    protected void CoolingProcess() {
        activity_manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Taken before the loop removes anything, so it counts every selection entry, checked or
        // not.
        int selected_count = BackgroundAppsAdapter.array_selection_apps.size();
        Log.e("catchy", "" + selected_count);
        // The index advances only when an entry is kept, because remove shifts later entries down.
        // For [A checked, B checked, C unchecked]: i=0 removes A, B moves to 0 and is removed,
        // then C stays and i becomes 1, which ends the loop.
        for (int i = 0; i < BackgroundAppsAdapter.array_selection_apps.size(); ) {
            if (BackgroundAppsAdapter.array_selection_apps.get(i).chk) {
                // Kills by the package name stored in pak, not by pid.
                activity_manager.killBackgroundProcesses(BackgroundAppsAdapter.array_selection_apps.get(i).pak);
                BackgroundAppsAdapter.array_selection_apps.remove(i);
            } else {
                i++;
            }
        }

        KingsHelper.total_apps_killed = selected_count + " Apps Freed Up..";
        // Stores the result text and a boost flag in static fields of helper classes.
        AppHelper.ram_boost = true;

        // The check uses the remaining selection list, but the rebuilt adapter is handed the full
        // running-app list.
        if (BackgroundAppsAdapter.array_selection_apps.size() > 0) {
            rv_data.setVisibility(View.VISIBLE);

            rv_data.setHasFixedSize(true);
            rv_data.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new BackgroundAppsAdapter(this, AppAnalyzeActivity.array_running_apps);
            rv_data.setAdapter(mAdapter);
        } else {
            rv_data.setVisibility(View.GONE);
        }

        // An interstitial is tried only for Play Store users who have not removed ads. Every other
        // case goes straight to RamBoosterActivity.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",
                false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS",
                    false)) {
                ShowAdMobInterstitialAd();
            } else {
                CoolingScreen();
            }
        } else {
            CoolingScreen();
        }
    }

    // Initialize Ads
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the ads are reloaded each time the screen returns to the
        // foreground.
        AdMobConsent();
    }

    /**
     * Ads are hidden when REMOVE_ADS is set or the device is offline. EEA users without stored
     * consent go through the consent process instead of loading ads here. All other users load ads
     * directly.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",
                false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",
                        false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",
                            false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, BackgroundAppsActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Ads are loaded only for Play Store users; otherwise the ad container is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",
                false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a
        // plain request is built.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",
                false)) {
            banner_adRequest =
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView ad_mob_banner_ad_view = new AdView(this);
        ad_mob_banner_ad_view.setAdSize(getAdSize());
        ad_mob_banner_ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_mob_banner_ad_view.loadAd(banner_adRequest);
        // Clearing the container first stops banners from piling up, since this runs on every
        // resume.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(ad_mob_banner_ad_view);
    }

    /**
     * Both branches pass the screen width in dp to the adaptive banner. On API 30 and up it comes
     * straight from the configuration. Below that, pixel width is divided by density; for example,
     * 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int adWidth = this.getResources().getConfiguration().screenWidthDp;

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",
                    false)) {
                interstitial_adRequest =
                        new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // The loaded ad is kept in ad_mob_interstitial. A failed load sets it to null, so a
            // later cool-down skips the ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id,
                    interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only when one is loaded and the whole process is at least STARTED. Otherwise it
     * moves straight to the booster screen.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                CoolingScreen();
            }
        } else {
            CoolingScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Dismissal and a show failure both continue to the booster screen. The reference is
            // cleared once the ad appears, so the same ad is not shown again.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    CoolingScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    CoolingScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(BackgroundAppsActivity.this);

    }

    /**
     * Finishes AppAnalyzeActivity as well when its static reference is set, so back from here
     * skips that screen.
     */
    private void BackScreen() {
        if (AppAnalyzeActivity.app_analysis_activity != null) {
            AppAnalyzeActivity.app_analysis_activity.finish();
        }
        finish();
    }

    /**
     * Only starts the booster screen; this activity stays on the back stack.
     */
    private void CoolingScreen() {
        startActivity(new Intent(BackgroundAppsActivity.this, RamBoosterActivity.class));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and BackScreen then also closes the analysis screen.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance being destroyed late from clearing the
        // references of a newer one.
        if (background_apps_activity == this) {
            background_apps_activity = null;
            rl_cool_down = null;
        }
    }
}
