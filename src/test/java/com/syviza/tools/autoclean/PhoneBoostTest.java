/*
 * Covers the phone boost flow: the scan lists the stoppable installed apps and scrolls through
 * them, then opens the background apps screen, where ticking rows shows a Cool Down button that
 * stops the ticked apps and opens the RAM booster result. Apps come from TestSupport.installApp,
 * and stops are seen through KillRecorder. The screens share state through statics such as
 * AppAnalyzeActivity.array_running_apps, BackgroundAppsAdapter.array_selection_apps,
 * AppHelper.ram_boost and KingsHelper.total_apps_killed, which newProcess clears before each test.
 * The helpers chain, so backgroundApps first runs scan and then waits out the scroll.
 */
package com.syviza.tools.autoclean;

import static com.syviza.tools.autoclean.TestSupport.installApp;
import static com.syviza.tools.autoclean.TestSupport.open;
import static com.syviza.tools.autoclean.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.autoclean.adapters.BackgroundAppsAdapter;
import com.syviza.tools.autoclean.classes.PrefManager;
import com.syviza.tools.autoclean.classes.RunningAppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The boost scan, the background apps list and the RAM booster result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.KillRecorder.class)
public class PhoneBoostTest {

    @Before
    public void setUp() {
        // Clears the statics above, since a flag or a selection from one test would change what
        // the next one sees.
        TestSupport.newProcess();
    }

    /**
     * Three ordinary apps, one system app and one stopped app; the scan tests show only the three
     * ordinary ones are listed.
     */
    private void installStoppableApps() {
        installApp("com.example.alpha", "Alpha", 0);
        installApp("com.example.beta", "Beta", 0);
        installApp("com.example.gamma", "Gamma", 0);
        installApp("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        installApp("com.example.stopped", "Stopped", ApplicationInfo.FLAG_STOPPED);
    }

    /**
     * Sorted, so comparisons do not depend on the order in which the scan found the apps.
     */
    private static List<String> labels(List<RunningAppData> apps) {
        List<String> labels = new ArrayList<>();
        for (RunningAppData app : apps) {
            labels.add(app.label);
        }
        labels.sort(null);
        return labels;
    }

    /** The scan, waited for until its list shows. */
    private static AppAnalyzeActivity scan() {
        AppAnalyzeActivity analyze = open(TestSupport.start(), R.id.btn_phone_boost, AppAnalyzeActivity.class);
        // The loader animation hides once the background scan has finished.
        waitUntil(() -> analyze.findViewById(R.id.lottie_app_loader).getVisibility() == View.GONE);
        return analyze;
    }

    /** Scans, lets the list scroll to its end and opens the background apps screen. */
    private static BackgroundAppsActivity backgroundApps() {
        AppAnalyzeActivity analyze = scan();
        // Three seconds lets the list's scroll reach its end, after which the scan starts the
        // background apps screen.
        TestSupport.idleFor(3000);
        return TestSupport.next(analyze, BackgroundAppsActivity.class);
    }

    /**
     * performClick toggles the box, so ticking one row twice leaves it unticked. The row must be
     * laid out, which the idle in TestSupport.next provides.
     */
    private static CheckBox tick(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_data);
        CheckBox box = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chk_selected);
        box.performClick();
        return box;
    }

    @Test
    public void scanListsTheStoppableAppsScrollsAndOpensBackgroundApps() {
        installStoppableApps();
        AppAnalyzeActivity analyze = scan();

        RecyclerView list = analyze.findViewById(R.id.rv_data);
        assertEquals(View.VISIBLE, list.getVisibility());
        // array_scroll holds only Alpha, Beta and Gamma, leaving out the system and stopped apps.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), labels(AppAnalyzeActivity.array_scroll));
        assertEquals(3, list.getAdapter().getItemCount());

        TestSupport.idleFor(3000);
        // The progress bar advances during the scroll.
        assertTrue(((ProgressBar) analyze.findViewById(R.id.progressBar)).getProgress() > 0);
        TestSupport.next(analyze, BackgroundAppsActivity.class);
        assertNull("the background apps screen opens once", shadowOf(analyze).getNextStartedActivity());
    }

    @Test
    public void backDuringTheScrollStopsIt() {
        // Twelve apps, so the scroll is still running when back is pressed.
        for (int i = 0; i < 12; i++) {
            installApp("com.example.app" + i, "App " + i, 0);
        }
        ActivityController<AppAnalyzeActivity> controller = Robolectric.buildActivity(AppAnalyzeActivity.class).setup();
        AppAnalyzeActivity analyze = controller.get();
        waitUntil(() -> analyze.findViewById(R.id.lottie_app_loader).getVisibility() == View.GONE);
        TestSupport.idleFor(1100);
        ProgressBar progress = analyze.findViewById(R.id.progressBar);
        // After 1100 ms the bar stands at 5, and the next steps check that it stays there.
        assertEquals(5, progress.getProgress());

        // Back and destroy must stop the scroll: three more seconds leave the bar at 5 and start
        // no screen.
        analyze.onBackPressed();
        controller.pause().stop().destroy();
        TestSupport.idleFor(3000);
        assertEquals(5, progress.getProgress());
        assertNull(shadowOf(analyze).getNextStartedActivity());
    }

    @Test
    public void scanWithNoStoppableAppKeepsTheListHidden() {
        // A system app only, which the scan leaves out, so the list stays empty.
        installApp("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        AppAnalyzeActivity analyze = scan();

        assertEquals(View.GONE, analyze.findViewById(R.id.rv_data).getVisibility());
        TestSupport.idleFor(3000);
        // With nothing listed, no background apps screen follows.
        assertNull(shadowOf(analyze).getNextStartedActivity());
    }

    @Test
    public void scanAfterABoostShowsTheBoostedView() {
        // With ram_boost already set, the scan screen shows its boosted view instead of the
        // analyze view.
        AppHelper.ram_boost = true;
        AppAnalyzeActivity analyze = open(TestSupport.start(), R.id.btn_phone_boost, AppAnalyzeActivity.class);

        assertEquals(View.VISIBLE, analyze.findViewById(R.id.scroll_boosted).getVisibility());
        assertEquals(View.GONE, analyze.findViewById(R.id.scroll_analyze).getVisibility());
    }

    @Test
    public void backgroundAppsInstructionTickingAndCoolDown() {
        installStoppableApps();
        BackgroundAppsActivity apps = backgroundApps();

        // the instruction dialog on first use; closing it stores that it was seen
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        // The seen flag is FS_FIRST_TIME, stored as true in FastSave.
        assertTrue(FastSave.getInstance().getBoolean(PrefManager.FS_FIRST_TIME, false));
        // The info button shows the instruction again after it has been seen.
        apps.findViewById(R.id.rl_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        View coolDown = apps.findViewById(R.id.rl_cooldown);
        // Hidden until a row is ticked.
        assertEquals(View.GONE, coolDown.getVisibility());
        tick(apps, 0);
        tick(apps, 2);
        assertEquals(View.VISIBLE, coolDown.getVisibility());
        // with the ad area hidden, the list still fills the space above the Cool Down button
        assertEquals(View.GONE, apps.findViewById(R.id.ad_layout).getVisibility());
        // A short idle runs the layout pass before the sizes are read.
        TestSupport.idleFor(50);
        View list = apps.findViewById(R.id.rv_data);
        assertTrue(list.getHeight() > 0);
        assertTrue(list.getBottom() <= coolDown.getTop());
        // Unticking both rows hides the button again, so it follows whether any row is ticked.
        tick(apps, 0);
        tick(apps, 2);
        assertEquals(View.GONE, coolDown.getVisibility());

        tick(apps, 0);
        tick(apps, 2);
        coolDown.performClick();
        // Stops follow list order: rows 0 and 2 of array_running_apps, in that order.
        List<String> ticked = Arrays.asList(AppAnalyzeActivity.array_running_apps.get(0).pak,
                AppAnalyzeActivity.array_running_apps.get(2).pak);
        assertEquals(ticked, TestSupport.KillRecorder.killed);
        // The count text is kept in a static for the booster screen, which shows it.
        assertEquals("2 Apps Freed Up..", KingsHelper.total_apps_killed);
        // Set after a boost, so the next scan shows the boosted view as in the earlier test.
        assertTrue(AppHelper.ram_boost);
        TestSupport.next(apps, RamBoosterActivity.class);
    }

    @Test
    public void backgroundAppsOpenedAgainShowNoInstruction() {
        // Marks the instruction as already seen before the screen opens.
        FastSave.getInstance().saveBoolean(PrefManager.FS_FIRST_TIME, true);
        installStoppableApps();
        backgroundApps();

        // No dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void selectionListIsRebuiltInListOrderOnEachTick() {
        installStoppableApps();
        BackgroundAppsActivity apps = backgroundApps();

        // Ticks rows 2, 0 and 1, then unticks 1. The selection comes out as rows 0 then 2, in list
        // order, not in click order.
        tick(apps, 2);
        tick(apps, 0);
        tick(apps, 1);
        tick(apps, 1);
        List<RunningAppData> all = AppAnalyzeActivity.array_running_apps;
        List<RunningAppData> selected = BackgroundAppsAdapter.array_selection_apps;
        assertEquals(2, selected.size());
        assertEquals(all.get(0).pak, selected.get(0).pak);
        assertEquals(all.get(2).pak, selected.get(1).pak);
        // The chk flag is set on each selected item.
        assertTrue(selected.get(0).chk && selected.get(1).chk);
    }

    @Test
    public void ramBoosterPlaysBoostThenDoneThenShowsTheResultAndClosesTheFlow() {
        installStoppableApps();
        BackgroundAppsActivity apps = backgroundApps();
        tick(apps, 1);
        apps.findViewById(R.id.rl_cooldown).performClick();
        RamBoosterActivity booster = TestSupport.next(apps, RamBoosterActivity.class);

        LottieAnimationView done = booster.findViewById(R.id.lottie_done);
        TextView status = booster.findViewById(R.id.cooling_txt_status);
        // The done animation appears first while the status text is still empty; later the text
        // reads the count of stopped apps, 1 here.
        waitUntil(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("", status.getText().toString());
        waitUntil(() -> status.getText().length() > 0);
        assertEquals("1 Apps Freed Up..", status.getText().toString());

        // Clicking done finishes the booster and, through the static activity references, the
        // background apps and scan screens too.
        done.performClick();
        assertTrue(booster.isFinishing());
        assertTrue(apps.isFinishing());
        assertTrue(AppAnalyzeActivity.app_analysis_activity.isFinishing());
    }
}
