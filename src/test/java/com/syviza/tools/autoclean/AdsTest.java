/*
 * Robolectric tests that drive screens from the start screen and check ads through what is visible
 * and what is logged. They look at the ad_layout container's visibility and its last child. They
 * also read the messages logged under the Ads tag, each of which names a load with its unit id and
 * extras. Each test begins with TestSupport.newProcess and marks a Play Store install when ads are
 * expected. Screens are opened by tapping start-screen buttons.
 */
package com.syviza.tools.autoclean;

import static com.syviza.tools.autoclean.TestSupport.installApp;
import static com.syviza.tools.autoclean.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ads and consent on the screens that show ads, through the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * MainActivity compares the installer with com.android.vending in onCreate and saves the
     * result, so this must run before TestSupport.start to count.
     */
    private void playStoreInstall() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    /** What the stand-in was asked to load, in order. */
    private static List<String> adLoads() {
        // Returns one entry per logged load, in log order, such as "load <banner id> with extras
        // Bundle[{npa=1}]: no fill".
        List<String> loads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            loads.add(item.msg);
        }
        return loads;
    }

    private static void assertBanner(Activity screen) {
        ViewGroup adLayout = screen.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // The AdView must be the container's last child. This proves a banner was really added,
        // not just that the area is visible.
        assertTrue(adLayout.getChildAt(adLayout.getChildCount() - 1) instanceof AdView);
    }

    private static void assertLastLoad(String adUnitId) {
        List<String> loads = adLoads();
        // Only the prefix is matched, because the message may end with a result such as ": no
        // fill". The whole list becomes the failure message.
        assertTrue(loads.toString(), loads.get(loads.size() - 1).startsWith("load " + adUnitId + " with no extras"));
    }

    private static void assertAdAreaHidden(Activity screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void playStoreInstallGetsAdsOnEveryScreenAndGoesOnWithoutInterstitial() {
        playStoreInstall();
        installApp("com.example.alpha", "Alpha", 0);
        Activity start = TestSupport.start();

        AppAnalyzeActivity analyze = open(start, R.id.btn_phone_boost, AppAnalyzeActivity.class);
        assertBanner(analyze);
        // The analysis screen moves on by itself, so the test waits until it has started the next
        // screen.
        TestSupport.waitUntil(() -> shadowOf(analyze).peekNextStartedActivity() != null);
        BackgroundAppsActivity apps = TestSupport.next(analyze, BackgroundAppsActivity.class);
        assertBanner(apps);
        assertLastLoad(EUGeneralHelper.ad_mob_interstitial_ad_id);
        ((RecyclerView) apps.findViewById(R.id.rv_data)).getChildAt(0).findViewById(R.id.chk_selected).performClick();
        apps.findViewById(R.id.rl_cooldown).performClick();
        TestSupport.next(apps, RamBoosterActivity.class);
        assertLastLoad(EUGeneralHelper.ad_mob_native_ad_id);
        // Exactly one message under the "Unified Native:" tag is expected after the booster screen
        // opens.
        assertEquals(1, ShadowLog.getLogsForTag("Unified Native:").size());

        CPUCoolerActivity cooler = open(start, R.id.btn_cpu_cooler, CPUCoolerActivity.class);
        assertLastLoad(EUGeneralHelper.ad_mob_native_ad_id);
        // Four seconds of idle time let the cooler screen move on to the cool-down screen.
        TestSupport.idleFor(4000);
        assertBanner(TestSupport.next(cooler, CPUCoolDownActivity.class));

        AppSettingsActivity settings = open(start, R.id.btn_auto_clean, AppSettingsActivity.class);
        assertBanner(settings);
        assertLastLoad(EUGeneralHelper.ad_mob_interstitial_ad_id);
        // Back finishes only when at least one cleanup option is ticked, so the cache option is
        // tapped first.
        settings.findViewById(R.id.settings_chk_cacheclean).performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aResumeReplacesTheBannerInsteadOfAddingOne() {
        playStoreInstall();
        TestSupport.start();
        for (Class<? extends Activity> screen : Arrays.asList(AppAnalyzeActivity.class, AppSettingsActivity.class, CPUCoolDownActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.pause().resume();
            // A pause and resume must leave exactly one child in ad_layout, so the resume path has
            // to drop the old banner before adding a new one.
            assertEquals(screen.getSimpleName(), 1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
        }
        // the cool-down scan, which runs after the analysis scan, ends before the next test
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adAreaHiddenWithoutPlayStoreOrWithRemoveAdsOrOffline() {
        // No Play Store installer is set here, so the first case has ads hidden.
        Activity start = TestSupport.start();
        assertAdAreaHidden(open(start, R.id.btn_auto_clean, AppSettingsActivity.class));

        playStoreInstall();
        start = TestSupport.start();
        // Set after the start screen but before settings opens, so the settings screen sees it.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdAreaHidden(open(start, R.id.btn_auto_clean, AppSettingsActivity.class));

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A null active network makes EUGeneralClass.isOnline return false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertAdAreaHidden(open(start, R.id.btn_auto_clean, AppSettingsActivity.class));
        // None of the three cases may have requested any ad.
        assertTrue(adLoads().isEmpty());
    }

    @Test
    public void eeaUserChoosesNonPersonalisedAdsInTheConsentScreen() {
        playStoreInstall();
        Activity start = TestSupport.start();
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        start.findViewById(R.id.btn_auto_clean).performClick();
        ActivityController<AppSettingsActivity> controller =
                Robolectric.buildActivity(AppSettingsActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        AppSettingsActivity settings = controller.get();
        // With no stored consent, the EEA user gets no ad load and the settings screen opens
        // ConsentActivity instead.
        assertTrue(adLoads().isEmpty());

        ConsentActivity consent = TestSupport.next(settings, ConsentActivity.class);
        consent.findViewById(R.id.btn_non_personalized).performClick();
        assertTrue(consent.isFinishing());
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // Resuming applies the stored answer, and the banner then loads with npa=1, the
        // non-personalised extra.
        controller.pause().resume();
        assertBanner(settings);
        assertTrue(adLoads().toString(), adLoads().contains("load " + EUGeneralHelper.ad_mob_banner_ad_id + " with extras Bundle[{npa=1}]: no fill"));
    }
}
