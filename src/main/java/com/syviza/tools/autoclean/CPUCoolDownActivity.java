/*
 * Lists recently used or running apps, lets the user kill the checked ones, and then shows an
 * animated "cooled down" result, with an optional banner ad at the bottom. onCreate binds the
 * views and starts GetAppsTask. That task's background step refills the shared array_running_apps
 * list while a non-cancelable loader dialog is shown. onPostExecute then binds that list to the
 * RecyclerView through CpuCooldownAdpater and reveals the cool-down card. Tapping the card runs
 * CoolingProcess, which kills and removes every checked entry and, four seconds later, swaps the
 * optimizing animations for the done state; onResume separately decides from stored flags whether
 * to show or hide the ad container.
 */
package com.syviza.tools.autoclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.autoclean.adapters.CpuCooldownAdpater;
import com.syviza.tools.autoclean.classes.RunningAppData;
import com.syviza.tools.autoclean.classes.Utills;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CPUCoolDownActivity extends AppCompatActivity {

    /**
     * Static handle to the current instance so other screens can reach it; set in onCreate and
     * cleared in onDestroy only while it still points at this instance, so a newer instance's
     * reference is not wiped.
     */
    public static Activity cpu_cool_down_apps_activity;
    /**
     * Upper bound passed to getRunningTasks on devices older than Lollipop.
     */
    int MAX_TASK_COUNT = 50;
    ActivityManager manager;
    PackageManager mPackManager;
    PackageInfo packageInfo;
    RunningAppData running_app_data;
    /**
     * Shared by the background scan, which clears and refills it, and by UI-thread code that
     * binds, reads and removes entries; the card whose click removes entries stays hidden until
     * onPostExecute shows it.
     */
    ArrayList<RunningAppData> array_running_apps = new ArrayList<>();
    RelativeLayout rel_clean, rl_title, rl_app_detail, rl_done;
    RecyclerView rv_data;
    CpuCooldownAdpater mAdapter;
    TextView temp_txt, tv_status, tv_optimizing;
    ActivityManager activity_manager;
    CardView cv_cool_down;
    LottieAnimationView lottie_optimize_1, lottie_optimize_2, lottie_loader, lottie_done;
    Dialog dialog_loader;
    GetAppsTask get_app_task;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    private String pkgname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_down);

        cpu_cool_down_apps_activity = this;

        findID();

        lottie_optimize_1.setColorFilter(Color.parseColor("#770BCB"));
        lottie_optimize_2.setColorFilter(Color.parseColor("#FFFFFF"));

        // AppHelper.temp_only is shown as it is, followed by a degree sign and a trailing space.
        temp_txt.setText(AppHelper.temp_only + "°" + " ");

        // The card, the clean-result panel and the title start hidden until the scan result
        // decides which of them applies.
        cv_cool_down.setVisibility(View.GONE);
        rel_clean.setVisibility(View.GONE);
        rl_title.setVisibility(View.GONE);

        // The scan runs off the UI thread, and the loader dialog it shows in onPreExecute stays up
        // until onPostExecute dismisses it.
        get_app_task = new GetAppsTask();
        get_app_task.execute();

        clickListener();
    }

    /**
     * The card gets a press animation (10 dp static scale, 50 ms push, 125 ms release) whose click
     * reveals the title and starts cooling; the done panel only closes this screen.
     */
    private void clickListener() {
        PushDownAnim.setPushDownAnimTo(cv_cool_down)
                .setScale(PushDownAnim.MODE_STATIC_DP, 10)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_title.setVisibility(View.VISIBLE);
                        CoolingProcess();
                    }
                });

        rl_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void findID() {
        rl_done = findViewById(R.id.rl_done);
        lottie_done = findViewById(R.id.lottie_done);
        rl_title = findViewById(R.id.rl_title);
        temp_txt = findViewById(R.id.temp_txt);
        tv_status = findViewById(R.id.tv_status);
        rv_data = findViewById(R.id.rv_data);
        rl_app_detail = findViewById(R.id.rl_app_detail);
        rel_clean = findViewById(R.id.rel_clean);
        cv_cool_down = findViewById(R.id.cv_cool_down);
        lottie_optimize_1 = findViewById(R.id.lottie_optimize_1);
        lottie_optimize_2 = findViewById(R.id.lottie_optimize_2);
        tv_optimizing = findViewById(R.id.tv_optimizing);
    }

    /**
     * Runs on the UI thread. For each checked entry it calls killProcess on the stored Pid and,
     * when a package name is present, killBackgroundProcesses on it, then drops the entry.
     * Example: with [A checked, B unchecked, C checked], A is removed at i=0, B is kept as i
     * becomes 1, and C is removed at i=1, leaving [B].
     */
    protected void CoolingProcess() {
        activity_manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Removing entry i shifts the next entry into slot i, so the checked branch leaves i
        // unchanged; unchecked entries are kept and stepped over.
        for (int i = 0; i < array_running_apps.size(); ) {

            if (array_running_apps.get(i).chk) {
                android.os.Process.killProcess(array_running_apps.get(i).Pid);
                if (array_running_apps.get(i).pak != null) {
                    activity_manager.killBackgroundProcesses(array_running_apps.get(i).pak);
                }
                array_running_apps.remove(i);
            } else {
                i++;
            }
        }

        // If unchecked apps remain, a new adapter is bound over the survivors; otherwise the list,
        // card and detail panel are hidden and the clean panel is shown instead.
        if (array_running_apps.size() > 0) {
            rv_data.setVisibility(View.VISIBLE);
            rv_data.setHasFixedSize(true);
            rv_data.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new CpuCooldownAdpater(CPUCoolDownActivity.this, array_running_apps);
            rv_data.setAdapter(mAdapter);
        } else {
            rl_app_detail.setVisibility(View.GONE);
            cv_cool_down.setVisibility(View.GONE);
            rv_data.setVisibility(View.GONE);
            rel_clean.setVisibility(View.VISIBLE);
        }

        // Whichever branch ran, the done state appears 4000 ms later; the Handler is created on
        // the UI thread here, so run executes there, and lottie_done is set not to loop so it
        // plays once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_optimizing.setVisibility(View.GONE);
                lottie_optimize_1.setVisibility(View.GONE);
                lottie_optimize_2.setVisibility(View.GONE);
                rl_done.setVisibility(View.VISIBLE);
                lottie_done.loop(false);
                tv_status.setText("CPU Cooled down.");
            }
        }, 4000);
    }


    /**
     * Inclusive at both ends: nextInt(max - min + 1) yields 0 to max - min, so min 20 and max 30
     * give a value from 20 to 30.
     */
    private int getRandomNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }


    /**
     * Copies each entry's Pid into an array, asks ActivityManager for all their memory info in one
     * call and sums total PSS in kilobytes, then only logs that sum; it returns 0 whatever
     * happens, and any exception is caught and printed.
     */
    public int process_memory() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int[] pids = new int[array_running_apps.size()];
            for (int i = 0; i < array_running_apps.size(); i++) {
                pids[i] = array_running_apps.get(i).Pid;
            }
            Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
            int totalPss = 0;
            for (int i = 0; i < memoryInfoArray.length; i++) {
                totalPss += memoryInfoArray[i].getTotalPss();
            }
            Log.e("Process Memory ::", String.valueOf(totalPss));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Order of checks: a stored REMOVE_ADS flag or no network hides the ad area, an EEA user with
     * no recorded consent is sent to the consent flow instead of loading, and everyone else goes
     * on to AdsProcess. Because this runs on every resume, flag changes take effect when the
     * screen returns.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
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
     * The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true; with its default
     * of false the ad area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * The container is looked up here each time because findID does not bind rel_ad_layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The npa=1 extra passed to the AdMob adapter requests non-personalized ads and is attached
     * only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is built.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(CPUCoolDownActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);

        // Clearing first keeps a single AdView in the container, since this method runs again on
        // every resume.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * On API 30 and later the configuration's width in dp is used directly; older versions derive
     * it as display pixels over density, so 1080 px at density 3.0 gives a 360 dp adaptive banner.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this,
                    getResources().getConfiguration().screenWidthDp);
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * super already finishes this activity; BackScreen also finishes the analysis screen if its
     * static handle is still set, so going back skips past it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        if (AppAnalyzeActivity.app_analysis_activity != null) {
            AppAnalyzeActivity.app_analysis_activity.finish();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cpu_cool_down_apps_activity == this) {
            cpu_cool_down_apps_activity = null;
        }
    }

    /**
     * Message 0 repeats the list binding done in onPostExecute, but without dismissing the loader
     * dialog.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                Log.e("Running Apps ::", String.valueOf(array_running_apps.size()));
                if (array_running_apps.size() > 0) {
                    cv_cool_down.setVisibility(View.VISIBLE);
                    rv_data.setVisibility(View.VISIBLE);
                    rv_data.setHasFixedSize(true);
                    rv_data.setLayoutManager(new LinearLayoutManager(CPUCoolDownActivity.this));
                    mAdapter = new CpuCooldownAdpater(CPUCoolDownActivity.this, array_running_apps);
                    rv_data.setAdapter(mAdapter);
                    process_memory();
                } else {
                    cv_cool_down.setVisibility(View.GONE);
                    rv_data.setVisibility(View.GONE);
                }
            }
        }
    };

    public class GetAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Transparent, non-cancelable dialog, so a back press cannot dismiss it while the scan
            // runs.
            dialog_loader = new Dialog(CPUCoolDownActivity.this, R.style.TransparentBackground);
            dialog_loader.setContentView(R.layout.dialog_loader);
            dialog_loader.setCancelable(false);
            lottie_loader = dialog_loader.findViewById(R.id.lottie);
            dialog_loader.show();
        }

        @Override
        public String doInBackground(String... strings) {
            try {

                // Cleared first so each run starts from an empty list.
                array_running_apps.clear();

                manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                mPackManager = getPackageManager();

                Utills.InstallApp(CPUCoolDownActivity.this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
                    long time = System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance();
                    // The query window starts two days before now.
                    calendar.add(Calendar.DATE, -2);

                    // Daily buckets, so only apps used within these days are listed.
                    List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), time);

                    // The same package can appear in several daily buckets; a resolved entry is
                    // added only when Utills.duplicateCheck returns 1 for its name.
                    if (stats != null) {
                        for (int i = 0; i < stats.size(); i++) {
                            UsageStats usageStats = stats.get(i);
                            running_app_data = new RunningAppData();
                            packageInfo = null;
                            String name = usageStats.getPackageName();
                            try {
                                packageInfo = getPackageManager().getPackageInfo(name, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Entries from this path get pak, label and icon but no Pid, and each
                            // added entry starts checked.
                            if (packageInfo != null && (!name.equalsIgnoreCase("com.syviza.tools.autoclean"))) {
                                running_app_data.pak = name;
                                running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(name, 0)));
                                running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(name, 0));

                                if (Utills.duplicateCheck(array_running_apps, name) == 1) {
                                    running_app_data.chk = true;
                                    array_running_apps.add(running_app_data);
                                }
                            }
                        }
                    }
                } else {
                    // Asks for at most MAX_TASK_COUNT, so 50, recent tasks.
                    List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(MAX_TASK_COUNT);
                    List<ActivityManager.RunningAppProcessInfo> running = manager.getRunningAppProcesses();

                    // Each resolvable process name other than this app's own is added checked with
                    // its pid; this loop does not call duplicateCheck.
                    if (running != null) {
                        for (int i = 0; i < running.size(); i++) {

                            ActivityManager.RunningAppProcessInfo runProcess = running.get(i);
                            running_app_data = new RunningAppData();
                            packageInfo = null;

                            String name = runProcess.processName.trim();
                            try {
                                packageInfo = getPackageManager().getPackageInfo(name, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (packageInfo != null && (!runProcess.processName.equalsIgnoreCase("com.syviza.tools.autoclean"))) {
                                running_app_data.pak = name;
                                running_app_data.Pid = runProcess.pid;

                                running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(name, 0)));
                                running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(name, 0));

                                running_app_data.chk = true;
                                array_running_apps.add(running_app_data);
                            }
                        }
                    }

                    // Task entries store the task id in Pid and are added only when Utills.contain
                    // on installAppList and duplicateCheck both return 1, with a 50 ms pause per
                    // added entry; the closing 3300 ms pause keeps the loader visible longer.
                    if (tasks != null) {
                        for (int i = 0; i < tasks.size(); i++) {
                            ActivityManager.RunningTaskInfo info = tasks.get(i);
                            packageInfo = null;

                            try {
                                packageInfo = getPackageManager().getPackageInfo(info.topActivity.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null && (!info.topActivity.getPackageName().equalsIgnoreCase("com.syviza.tools.autoclean"))) {
                                running_app_data = new RunningAppData();

                                running_app_data.Pid = info.id;
                                pkgname = info.topActivity.getPackageName();
                                running_app_data.pak = pkgname;

                                running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(tasks.get(i).topActivity.getPackageName(), 0));
                                running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(tasks.get(i).topActivity.getPackageName(), 0)));

                                if (Utills.contain(Utills.installAppList, info.topActivity.getPackageName()) == 1 && Utills.duplicateCheck(array_running_apps, pkgname) == 1) {
                                    Thread.sleep(50);
                                    running_app_data.chk = true;
                                    array_running_apps.add(running_app_data);
                                }
                            }
                        }
                        Thread.sleep(3300);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.e("Running Apps ::", String.valueOf(array_running_apps.size()));
            if (array_running_apps.size() > 0) {
                cv_cool_down.setVisibility(View.VISIBLE);
                rv_data.setVisibility(View.VISIBLE);
                rv_data.setHasFixedSize(true);
                rv_data.setLayoutManager(new LinearLayoutManager(CPUCoolDownActivity.this));
                mAdapter = new CpuCooldownAdpater(CPUCoolDownActivity.this, array_running_apps);
                rv_data.setAdapter(mAdapter);
                process_memory();
            } else {
                cv_cool_down.setVisibility(View.GONE);
                rv_data.setVisibility(View.GONE);
            }

            dialog_loader.dismiss();
        }
    }

}
