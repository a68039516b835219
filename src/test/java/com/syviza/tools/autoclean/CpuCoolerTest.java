/*
 * Drives the CPU cooler screen and the cool-down screen it opens, with a sticky battery broadcast
 * fixing the temperature and usage records deciding which installed apps count as recent. Each
 * test starts from cleared statics through TestSupport.newProcess and reaches the cooler by
 * clicking its button on the launcher activity. The paused main looper is advanced in 5 ms steps,
 * so timed tasks fire in order. Stopped apps are seen through KillRecorder, which records each
 * package passed to killBackgroundProcesses. The last test calls the two Utills list helpers
 * directly.
 */
package com.syviza.tools.autoclean;

import static com.syviza.tools.autoclean.TestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.autoclean.classes.RunningAppData;
import com.syviza.tools.autoclean.classes.Utills;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The CPU cooler and the CPU cool down. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.KillRecorder.class)
public class CpuCoolerTest {

    /**
     * The Robolectric application, used for the battery broadcast and for the usage stats shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Needed before each test, because the screens keep lists, flags and activity references
        // in statics that would otherwise carry over.
        TestSupport.newProcess();
        // A sticky broadcast stays readable after it is sent, so the cooler finds it whenever it
        // asks. EXTRA_TEMPERATURE is in tenths of a degree, so 415 is 41.5, which the screens show
        // as 41.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
    }

    private CPUCoolerActivity cooler() {
        // TestSupport.open clicks the cooler button and fails unless the next started intent names
        // CPUCoolerActivity.
        return TestSupport.open(TestSupport.start(), R.id.btn_cpu_cooler, CPUCoolerActivity.class);
    }

    private void used(String packageName) {
        long now = System.currentTimeMillis();
        // One daily record, first used an hour ago and last used a minute ago; calling this twice
        // for one package adds a second record.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000).build());
    }

    /** The cool-down screen as the cooler opens it, once its loader is gone. */
    private CPUCoolDownActivity coolDown() {
        CPUCoolerActivity cooler = cooler();
        // Four seconds passes the cooler's delay, which the first test places between three and
        // four seconds.
        TestSupport.idleFor(4000);
        assertTrue(cooler.isFinishing());
        CPUCoolDownActivity coolDown = TestSupport.next(cooler, CPUCoolDownActivity.class);
        // The lottie view check confirms that this dialog is the cool-down screen's loader.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.findViewById(R.id.lottie) != null);
        // waitUntil keeps idling the looper, up to 300 rounds, while the screen's background work
        // fills the list.
        TestSupport.waitUntil(() -> !loader.isShowing());
        // A further short idle lays out the rows, so view holders can be looked up.
        TestSupport.idleFor(20);
        return coolDown;
    }

    @Test
    public void coolerShowsTheTemperatureThenOpensCoolDown() {
        CPUCoolerActivity cooler = cooler();
        // At three seconds the temperature text is set but nothing has started yet; the next
        // second starts the cool-down screen.
        TestSupport.idleFor(3000);
        assertEquals("Detecting Temprature 41\u00b0 ", ((TextView) cooler.findViewById(R.id.temp_value_txt)).getText().toString());
        assertNull(shadowOf(cooler).getNextStartedActivity());
        TestSupport.idleFor(1000);
        TestSupport.next(cooler, CPUCoolDownActivity.class);
    }

    @Test
    public void backOnTheCoolerClosesItAndOpensNothing() {
        CPUCoolerActivity cooler = cooler();
        TestSupport.idleFor(2000);
        // Back after two seconds must cancel the pending start; three more seconds go past the
        // point where it would have fired.
        cooler.onBackPressed();
        TestSupport.idleFor(3000);
        assertTrue(cooler.isFinishing());
        assertNull(shadowOf(cooler).getNextStartedActivity());
    }

    @Test
    public void coolerRecreatedOpensCoolDownOnce() {
        // setup runs create, start and resume, so the first instance's timer is already pending
        // when it is destroyed.
        ActivityController<CPUCoolerActivity> controller = Robolectric.buildActivity(CPUCoolerActivity.class).setup();
        TestSupport.idleFor(1000);
        controller.pause().stop().destroy(); // turned: a new instance takes its place
        CPUCoolerActivity cooler = Robolectric.buildActivity(CPUCoolerActivity.class).setup().get();
        TestSupport.idleFor(4000);
        TestSupport.next(cooler, CPUCoolDownActivity.class);
        // The start taken above must be the only one queued, so the destroyed instance started
        // nothing.
        assertNull(shadowOf(cooler).getNextStartedActivity());
    }

    @Test
    public void coolDownListsRecentAppsAndStopsThem() {
        for (String name : new String[] {"alpha", "beta", "gamma"}) {
            installApp("com.example." + name, name, 0);
            used("com.example." + name);
        }
        used("com.example.alpha"); // a second record of one app lists it once
        // The app's own package and an uninstalled package also get records; the count of three
        // shows both are left out.
        used(app.getPackageName());
        used("com.example.uninstalled");
        CPUCoolDownActivity coolDown = coolDown();

        RecyclerView list = coolDown.findViewById(R.id.rv_data);
        // Three rows: the duplicate alpha record, the app itself and the uninstalled package add
        // none.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_app_name)).getText().toString());
        }
        // Sorted, because row order is not what this test checks.
        shown.sort(null);
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), shown);
        // 41.5 shows as 41 here too, followed by a space.
        assertEquals("41° ", ((TextView) coolDown.findViewById(R.id.temp_txt)).getText().toString());

        View button = coolDown.findViewById(R.id.cv_cool_down);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Read straight after the click with no idling, so the listed packages are stopped within
        // the click itself.
        List<String> stopped = new ArrayList<>(TestSupport.KillRecorder.killed);
        stopped.sort(null);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta", "com.example.gamma"), stopped);
        // The click also swaps the app detail view for the cleaning view.
        assertEquals(View.VISIBLE, coolDown.findViewById(R.id.rel_clean).getVisibility());
        assertEquals(View.GONE, coolDown.findViewById(R.id.rl_app_detail).getVisibility());

        // After four seconds the cleaning ends and the status text and done view appear.
        TestSupport.idleFor(4000);
        assertEquals("CPU Cooled down.", ((TextView) coolDown.findViewById(R.id.tv_status)).getText().toString());
        View done = coolDown.findViewById(R.id.rl_done);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertTrue(coolDown.isFinishing());
    }

    @Test
    public void coolDownWithNoRecentAppShowsNoButton() {
        // Installed but with no usage record, so no app counts as recent.
        installApp("com.example.alpha", "alpha", 0);
        CPUCoolDownActivity coolDown = coolDown();

        assertEquals(View.GONE, coolDown.findViewById(R.id.cv_cool_down).getVisibility());
        // The loader is still dismissed when the list is empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void duplicateCheckAndContainRules() {
        RunningAppData listed = new RunningAppData();
        listed.pak = "com.example.alpha";
        List<RunningAppData> apps = new ArrayList<>(Arrays.asList(listed));
        // duplicateCheck returns 0 when the package is already listed and 1 when it is not, an
        // empty list included.
        assertEquals(0, Utills.duplicateCheck(apps, "com.example.alpha"));
        assertEquals(1, Utills.duplicateCheck(apps, "com.example.beta"));
        assertEquals(1, Utills.duplicateCheck(new ArrayList<>(), "com.example.alpha"));

        List<String> names = Arrays.asList("com.example.alpha", "com.example.beta");
        // contain has the opposite sense: 1 when the name is present, 0 when it is absent.
        assertEquals(1, Utills.contain(names, "com.example.beta"));
        assertEquals(0, Utills.contain(names, "com.example.gamma"));
    }
}
