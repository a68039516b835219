/*
 * Shows an app-analysis screen that lists the apps that can be stopped and then moves on to the
 * background-apps screen. When the RAM-boost flag is set, it only shows the already-boosted view.
 * Otherwise a GetAppsTask builds the app lists off the main thread, shows up to 12 of them in a
 * horizontal list and starts a Handler loop that auto-scrolls that list. Once the last item is
 * fully visible, the loop is cancelled and BackgroundAppsActivity opens. Separately, every
 * onResume runs a consent and flag check that either loads an adaptive AdMob banner into the ad
 * layout or hides that layout.
 */
package com.syviza.tools.autoclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.autoclean.Forcestop.cleanerservice.TargetTaskFetcher;
import com.syviza.tools.autoclean.adapters.AppAnalyzeAdapter;
import com.syviza.tools.autoclean.classes.MyAnimation;
import com.syviza.tools.autoclean.classes.RunningAppData;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AppAnalyzeActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance.
     */
    public static Activity app_analysis_activity;

    /**
     * Static, so the lists outlive this instance. Each GetAppsTask run clears both before
     * refilling them. This one holds every stoppable app found.
     */
    public static ArrayList<RunningAppData> array_running_apps = new ArrayList<>();
    /**
     * Holds the first 12 entries of array_running_apps, sharing the same objects, and backs the
     * auto-scrolling preview list.
     */
    public static ArrayList<RunningAppData> array_scroll = new ArrayList<>();

    ActivityManager manager;
    PackageManager mPackManager;

    RecyclerView rv_data;
    LottieAnimationView lottie_app_loader;
    GetAppsTask get_app_task;

    AppAnalyzeAdapter appAnalysisAdapter;

    RunningAppData running_app_data;

    ImageView img_search;
    Animation rotate_anim;

    ProgressBar progressBar;

    ScrollView scroll_analyze, scroll_boosted;

    LottieAnimationView lottie_done;

    /**
     * Pixels moved per scroll tick. It equals the screen width, so a 1080 px wide screen scrolls
     * 1080 px per tick.
     */
    int move_pixels;
    int screenWidth;
    int progress = 0;

    /**
     * Created during activity construction on the main thread, so its callbacks run on the main
     * looper and may touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * Moves the list one screen width per tick and adds 5 to the progress, then posts itself again
     * every 800 ms. It stops when the scroll listener removes it, once the last item is fully
     * visible, or when the screen is destroyed.
     */
    private final Runnable SCROLLING_RUNNABLE = new Runnable() {

        @Override
        public void run() {
            rv_data.smoothScrollBy(move_pixels, 0);
            progress += 5;
            progressBar.setProgress(progress);
            mHandler.postDelayed(this, 800);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_analyze);

        app_analysis_activity = AppAnalyzeActivity.this;

        findID();

        // In the boosted case no task runs and no scroll loop starts, so rv_data and the progress
        // bar stay untouched.
        if (AppHelper.ram_boost) {

            scroll_analyze.setVisibility(View.GONE);
            scroll_boosted.setVisibility(View.VISIBLE);

        } else {

            scroll_boosted.setVisibility(View.GONE);
            scroll_analyze.setVisibility(View.VISIBLE);

            // The done animation plays once instead of repeating.
            lottie_done.loop(false);

            get_app_task = new GetAppsTask();
            get_app_task.execute();

//            Get Screen Width
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;

            move_pixels = screenWidth;

        }

    }

    private void findID() {
        rv_data = findViewById(R.id.rv_data);
        lottie_app_loader = findViewById(R.id.lottie_app_loader);
        img_search = findViewById(R.id.img_search);
        progressBar = findViewById(R.id.progressBar);

        scroll_analyze = findViewById(R.id.scroll_analyze);
        scroll_boosted = findViewById(R.id.scroll_boosted);
        lottie_done = findViewById(R.id.lottie_done);

        // The search icon spins forever, restarting every 3000 ms. findID must run before anything
        // uses the view fields.
        rotate_anim = new MyAnimation(img_search, 100f);
        rotate_anim.setDuration(3000);
        rotate_anim.setRepeatMode(Animation.RESTART);
        rotate_anim.setRepeatCount(Animation.INFINITE);
        img_search.startAnimation(rotate_anim);
    }

    /**
     * Builds one pid per entry of array_running_apps and asks ActivityManager for their memory
     * info. It sums total PSS, which Android reports in kilobytes, and logs it. The result is 0
     * whatever the sum is, and any exception is only printed.
     */
    public int process_memory() {

        int pids[] = new int[0];

        try {
            ActivityManager mAm = (ActivityManager)
                    this.getSystemService(Context.ACTIVITY_SERVICE);
            pids = new int[AppAnalyzeActivity.array_running_apps.size()];

            for (int i = 0; i < (AppAnalyzeActivity.array_running_apps.size()); i++) {

                pids[i] = AppAnalyzeActivity.array_running_apps.get(i).Pid;

            }

            int total_ram = 0;

            Debug.MemoryInfo[] memInfo = mAm.getProcessMemoryInfo(pids);

            for (int i = 0; i < memInfo.length; i++) {

                total_ram += memInfo[i].getTotalPss();

            }

            Log.e("Process Memory ::", String.valueOf(total_ram));

        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    public void ShowProgressbar() {
        lottie_app_loader.setVisibility(View.VISIBLE);
    }

    public void DismissProgressbar() {
        lottie_app_loader.setVisibility(View.GONE);
    }

    private void BackgroundAppsScreen() {
        startActivity(new Intent(AppAnalyzeActivity.this, BackgroundAppsActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();
    }

    private void AdMobConsent() {

        // Ads run only when REMOVE_ADS is false and the device is online. EEA users go through the
        // consent flow unless a choice is already stored, while non-EEA users go straight to
        // AdsProcess. Every other path hides the ad layout.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(AppAnalyzeActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER",
                        false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",
                            false)) {
//                        Consent is already  permit or deny
                        AdsProcess();
                    } else {
//                        Consent not set and call consent activity
                        EUGeneralClass.DoConsentProcess(AppAnalyzeActivity.this, AppAnalyzeActivity.this);
                    }
                } else {
//                    User is not from EEA
                    AdsProcess();
                }

            } else {
                HideViews();
            }

        } else {
            HideViews();
        }

    }

    private void AdsProcess() {

        // The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad layout
        // is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",
                false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // The "npa" extra marks the request as non-personalized, and it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",
                false)) {
//            Request non personalized ads
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // A new AdView is built on every onResume. removeAllViews below drops the previous one, so
        // the layout holds a single banner.
        AdView bannerAdView = new AdView(AppAnalyzeActivity.this);
        bannerAdView.setAdSize(getAdSize());
        bannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        bannerAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(bannerAdView);

    }

    private AdSize getAdSize() {
        int adWidth;

        // The anchored adaptive size needs the width in dp. For example, 1080 px at density 2.625
        // gives 411 dp after the int cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
//            Screen width in dps
            adWidth = getResources().getConfiguration().screenWidthDp;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
//            Convert screen width to dps
            adWidth = (int) (outMetrics.widthPixels/ outMetrics.density);
        }

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AppAnalyzeActivity.this, adWidth);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scroll loop so it cannot keep posting itself or touch the list after the
        // screen is gone.
        mHandler.removeCallbacks(SCROLLING_RUNNABLE);
        // The identity check keeps a newer instance's reference from being cleared by an older one
        // being destroyed.
        if (app_analysis_activity == this) {
            app_analysis_activity = null;
        }
    }

    private void BackScreen() {
        finish();
    }

    public class GetAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressbar();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // Clearing first keeps a repeated run from duplicating entries.
                array_running_apps.clear();
                array_scroll.clear();

                manager = (ActivityManager) AppAnalyzeActivity.this.getSystemService(ACTIVITY_SERVICE);
                mPackManager = AppAnalyzeActivity.this.getPackageManager();

                List<String> package_name = TargetTaskFetcher.getPackagesCanbeStop(AppAnalyzeActivity.this);

                // One try wraps the whole loop, so a package whose info lookup fails ends the
                // scan. Entries added before it are kept.
                for (int i = 0; i < package_name.size(); i++) {

                    // A fresh object per package keeps the list entries distinct even though the
                    // field is reused.
                    running_app_data = new RunningAppData();

                    final String pak = package_name.get(i);
                    running_app_data.pak = pak;

                    running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(pak, 0)));

                    running_app_data.icon = mPackManager.getApplicationIcon(mPackManager
                            .getApplicationInfo(pak, 0));

                    // Every app starts out checked.
                    running_app_data.chk = true;

                    array_running_apps.add(running_app_data);

                    // Only indexes 0 to 11 go into the preview. With 20 packages, array_scroll
                    // gets 12 and array_running_apps gets all 20.
                    if (i < 12) {
                        array_scroll.add(running_app_data);
                        // The progress bar maximum ends up equal to the preview count, at most 12.
                        progressBar.setMax(array_scroll.size());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("Running Apps ::", String.valueOf(array_scroll.size()));

            // An empty preview hides the list, starts no scroll loop and never opens the next
            // screen.
            if (array_scroll.size() > 0) {

                rv_data.setVisibility(View.VISIBLE);
                rv_data.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(AppAnalyzeActivity.this);
                llm.setOrientation(RecyclerView.HORIZONTAL);
                rv_data.setLayoutManager(llm);
                appAnalysisAdapter = new AppAnalyzeAdapter(AppAnalyzeActivity.this, array_scroll);
                rv_data.setAdapter(appAnalysisAdapter);

                rv_data.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The next screen opens only once the last preview item is completely
                        // visible, not merely partly scrolled in.
                        int endCount = llm.findLastCompletelyVisibleItemPosition();
                        int totalCount = llm.getItemCount() - 1;

                        if (endCount == totalCount) {
//                            Remove Call Back If Condition Match
                            mHandler.removeCallbacks(SCROLLING_RUNNABLE);

//                            Open Screen After A Short Delay
                            new Handler().postDelayed(() -> {
//                                Open Background Apps Activity
                                BackgroundAppsScreen();
                            }, 100);
                        }

                    }
                });
//                Initiate Call Back
                mHandler.postDelayed(SCROLLING_RUNNABLE, 1000);

                process_memory();

            } else {
                rv_data.setVisibility(View.GONE);
            }

            // Runs in both branches, so the loader always hides once loading ends.
            DismissProgressbar();
        }
    }

}
