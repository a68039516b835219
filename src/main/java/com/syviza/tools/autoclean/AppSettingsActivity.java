/*
 * Settings screen for scheduled automatic cleaning. Three checkboxes and two spinners save their
 * choices through PrefManager, and whenever the clean service is on, a repeating wake-up alarm is
 * scheduled that broadcasts to AutoCleanReceiver. onCreate first reads the stored values and finds
 * the views, then fills the spinners, and only then attaches listeners, so restoring a spinner
 * index has items to point at. Each resume decides between banner and interstitial ads or hiding
 * the ad area, using FastSave flags and connectivity. Back press requires at least one cleanup
 * option, may show an interstitial, and then closes this screen and the analysis screen.
 */
package com.syviza.tools.autoclean;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.autoclean.Receiver.AutoCleanReceiver;
import com.syviza.tools.autoclean.classes.PrefManager;
import com.syviza.tools.autoclean.classes.SmoothCheckBox;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppSettingsActivity extends AppCompatActivity {

    String TAG = "AppSettingsActivity ::";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * other screens can reach the running settings screen.
     */
    public static Activity app_settings_activity;
    SmoothCheckBox chk_clean_service, chk_cache_clean, chk_stop_background_process;
    /**
     * Cached copies of stored flags; the listeners and onBackPressed re-read PrefManager instead
     * of trusting these.
     */
    boolean is_clean_service_onoff, is_cache_clean, is_stop_background_process;
    /**
     * The positions are spinner indexes (hours 0 to 8, minutes 0 to 10, matching the lists in
     * LoadSpinnerData); the hour and minute are the parsed item values used for the alarm.
     */
    int selected_hour_position, selected_minute_position, selected_hour, selected_minute;
    Spinner spinner_hour, spinner_minute;

    //ads
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        app_settings_activity = this;

        // findId must run first because it assigns the spinner fields that LoadSpinnerData fills.
        findId();
        LoadSpinnerData();

        if (is_clean_service_onoff) {
            chk_clean_service.setChecked(true);
            // Scheduling again on every open is harmless, because StartAlarmService always uses
            // the same PendingIntent, and AlarmManager replaces an alarm whose PendingIntent
            // matches.
            StartAlarmService(selected_hour, selected_minute);
        } else {
            chk_clean_service.setChecked(false);
        }
        if (is_cache_clean) {
            chk_cache_clean.setChecked(true);
        } else {
            chk_cache_clean.setChecked(false);
        }
        if (is_stop_background_process) {
            chk_stop_background_process.setChecked(true);
        } else {
            chk_stop_background_process.setChecked(false);
        }

        clickListener();

    }

    private void findId() {

        // These key strings must match the ones the listeners write with, or saved choices would
        // not come back on the next open.
        is_clean_service_onoff = PrefManager.getIsCleanServiceOnOff("CLEAN_SERVICE", AppSettingsActivity.this);
        is_cache_clean = PrefManager.getIsCacheClean("CACHE_CLEAN", AppSettingsActivity.this);
        is_stop_background_process = PrefManager.getIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS", AppSettingsActivity.this);
        selected_hour_position = PrefManager.getRepeatHourPosition("REPEAT_HOUR_POSITION", AppSettingsActivity.this);
        selected_hour = PrefManager.getRepeatHour("REPEAT_HOUR", AppSettingsActivity.this);
        selected_minute_position = PrefManager.getRepeatMinutePosition("REPEAT_MINUTE_POSITION", AppSettingsActivity.this);
        selected_minute = PrefManager.getRepeatMinute("REPEAT_MINUTE", AppSettingsActivity.this);

        chk_clean_service = findViewById(R.id.settings_chk_cleanservice);
        chk_cache_clean = findViewById(R.id.settings_chk_cacheclean);
        chk_stop_background_process = findViewById(R.id.settings_chk_stop_background_process);
        spinner_hour = findViewById(R.id.spinner_hour);
        spinner_minute = findViewById(R.id.spinner_minute);

    }

    private void clickListener() {

        chk_clean_service.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
                Log.d("SmoothCheckBox", String.valueOf(isChecked));
                // The new state is written first and then read back, so the branch below follows
                // what is stored. Only the checked case schedules an alarm.
                PrefManager.setIsCleanServiceOnOff("CLEAN_SERVICE", isChecked, AppSettingsActivity.this);
                is_clean_service_onoff = PrefManager.getIsCleanServiceOnOff("CLEAN_SERVICE", AppSettingsActivity.this);
                if (is_clean_service_onoff) {
                    selected_hour = PrefManager.getRepeatHour("REPEAT_HOUR", AppSettingsActivity.this);
                    selected_minute = PrefManager.getRepeatMinute("REPEAT_MINUTE", AppSettingsActivity.this);
                    StartAlarmService(selected_hour, selected_minute);
                }
            }
        });

        chk_cache_clean.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
                PrefManager.setIsCacheClean("CACHE_CLEAN", isChecked, AppSettingsActivity.this);
            }
        });

        chk_stop_background_process.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
                PrefManager.setIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS", isChecked, AppSettingsActivity.this);
            }
        });

        // Restores the saved index before the listener is attached; a stored index outside the
        // list built in LoadSpinnerData would not match any item.
        spinner_hour.setSelection(selected_hour_position);
        spinner_hour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Change the selected item's text color
                if (parent != null && parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) parent.getChildAt(0)).setTextSize(14f);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                }

                PrefManager.setRepeatHourPosition("REPEAT_HOUR_POSITION", pos, AppSettingsActivity.this);
                // The item text is the hour itself, so "12" parses to 12. It is held in a local
                // and passed straight to the alarm, while the minute comes from prefs, so both
                // parts reflect the stored state.
                int selected_hour = Integer.parseInt(parent.getItemAtPosition(pos).toString().trim());
                PrefManager.setRepeatHour("REPEAT_HOUR", selected_hour, AppSettingsActivity.this);
                selected_minute = PrefManager.getRepeatMinute("REPEAT_MINUTE", AppSettingsActivity.this);
                is_clean_service_onoff = PrefManager.getIsCleanServiceOnOff("CLEAN_SERVICE", AppSettingsActivity.this);
                if (is_clean_service_onoff) {
                    StartAlarmService(selected_hour, selected_minute);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner_minute.setSelection(selected_minute_position);
        spinner_minute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Change the selected item's text color
                if (parent != null && parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) parent.getChildAt(0)).setTextSize(14f);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                }

                // The hour comes from prefs because this spinner only knows the minute; the two
                // spinners together make one interval.
                selected_hour = PrefManager.getRepeatHour("REPEAT_HOUR", AppSettingsActivity.this);
                PrefManager.setRepeatMinutePosition("REPEAT_MINUTE_POSITION", pos, AppSettingsActivity.this);
                // For example, the item "45" parses to 45 minutes, which is stored and combined
                // with the saved hour.
                int selected_minute = Integer.parseInt(parent.getItemAtPosition(pos).toString().trim());
                PrefManager.setRepeatMinute("REPEAT_MINUTE", selected_minute, AppSettingsActivity.this);
                is_clean_service_onoff = PrefManager.getIsCleanServiceOnOff("CLEAN_SERVICE", AppSettingsActivity.this);
                if (is_clean_service_onoff) {
                    StartAlarmService(selected_hour, selected_minute);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Builds both lists as strings that the selection listeners parse back to ints. Hour 0 makes
     * the interval minutes-only, and the minute list starts at 5, so a zero-length interval cannot
     * be chosen.
     */
    private void LoadSpinnerData() {
        List<String> hourItems = new ArrayList<String>();
// Spinner Drop down elements
        hourItems.add("0");
        hourItems.add("1");
        hourItems.add("3");
        hourItems.add("6");
        hourItems.add("8");
        hourItems.add("12");
        hourItems.add("16");
        hourItems.add("24");
        hourItems.add("48");

        // Creating adapter for spinner
        ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hourItems);

// Drop down layout style - list view with radio button
        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        spinner_hour.setAdapter(hourAdapter);


        List<String> minuteItems = new ArrayList<String>();
// Spinner Drop down elements
        minuteItems.add("5");
        minuteItems.add("10");
        minuteItems.add("15");
        minuteItems.add("20");
        minuteItems.add("25");
        minuteItems.add("30");
        minuteItems.add("35");
        minuteItems.add("40");
        minuteItems.add("45");
        minuteItems.add("50");
        minuteItems.add("55");

        // Creating adapter for spinner
        ArrayAdapter<String> minuteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, minuteItems);

// Drop down layout style - list view with radio button
        minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        spinner_minute.setAdapter(minuteAdapter);

    }

    /**
     * Turns the chosen hours and minutes into a repeat interval in milliseconds and a first delay
     * one hundredth as long. For 1 hour 30 minutes: 5400 s, an interval of 5,400,000 ms, and a
     * first trigger 54,000 ms from now. For 0 hours 5 minutes: an interval of 300,000 ms and a
     * first trigger after 3,000 ms.
     */
    private void StartAlarmService(int cpu_hours, int cpu_minutes) {


        Log.e("Alarm ::", "Alarm Start after every " + cpu_hours + ":" + cpu_minutes);
        Calendar calendar = Calendar.getInstance();
        long interval = 0;
        long time = 0;
        // first trigger comes after a hundredth of the repeat interval
        if (cpu_hours == 0) {
            interval = 1000 * (cpu_minutes * 60);
            time = 10 * (cpu_minutes * 60);
        } else {
            // Int arithmetic is enough here: the largest choice, 48 hours 55 minutes, is 176,100 s
            // or 176,100,000 ms, well below the int limit.
            interval = 1000 * ((cpu_hours * 60 * 60) + (cpu_minutes * 60));
            time = 10 * ((cpu_hours * 60 * 60) + (cpu_minutes * 60));
        }
        // The first trigger is an absolute wall-clock time, which is what RTC_WAKEUP expects.
        long interval_time = calendar.getTimeInMillis() + time;

        Intent intent = new Intent(AppSettingsActivity.this, AutoCleanReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code and identical intent make every call produce the same
        // PendingIntent, so a new schedule replaces the old one instead of adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 10000, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device when the alarm is due, so the receiver runs even while the
        // screen is off.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, interval_time, interval, pendingIntent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad decision runs on every resume, so changes to the ad flags or to connectivity take
        // effect on return to this screen.
        AdMobConsent();
    }

    //region ADMOB
    private void AdMobConsent() {

        // Hides the ad area when ads were removed or the device is offline. EEA users without a
        // recorded consent go through the consent flow, and everyone else goes on to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                //ads consent
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(AppSettingsActivity.this, this);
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

    private void AdsProcess() {
        // Ads load only when this flag is set; otherwise the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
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
        // The "npa" extra with value "1" asks AdMob for non-personalized ads; the bundle is
        // attached only when that preference is set.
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

        // Create an ad view and put it on the screen.
        final AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing the container first keeps repeated resumes from stacking several banners.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // From API 30 the width comes from the configuration in dp. Older versions compute it from
        // display metrics: for example, 1080 px at density 2.625 gives 411 dp.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        }
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get Adaptive ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads asynchronously; the callback stores the ad or clears the field, so ad_mob_interstitial
     * is non-null only after a successful load. Exceptions while building or starting the request
     * are printed and otherwise ignored.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad_mob_interstitial reference will be null until
                            // an ad is loaded.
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

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The process lifecycle is checked so the ad is shown only while the app is at least
            // STARTED; otherwise the screen simply closes.
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // app in foreground
                DisplayInterstitialAd();
            } else {
                // app in background
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * The callback makes both a dismissed ad and a failed show end in BackScreen, so the screen
     * closes once the ad is done. The reference is cleared once the ad is shown.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
    }
    //endregion

    private void BackScreen() {
        // Also closes the analysis screen when its static reference is set, so back from settings
        // returns past both screens.
        if (AppAnalyzeActivity.app_analysis_activity != null) {
            AppAnalyzeActivity.app_analysis_activity.finish();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reads fresh values from prefs. If neither cleanup option is on, the screen stays open
        // with a toast instead of closing.
        is_cache_clean = PrefManager.getIsCacheClean("CACHE_CLEAN", AppSettingsActivity.this);
        is_stop_background_process = PrefManager.getIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS", AppSettingsActivity.this);
        if (is_cache_clean || is_stop_background_process) {
            //ads
            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            EUGeneralClass.ShowErrorToast(AppSettingsActivity.this, "Please select atleast one item for cleanup!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance being destroyed from clearing the reference a
        // newer instance has already set.
        if (app_settings_activity == this) {
            app_settings_activity = null;
        }
    }

}
