package com.syviza.tools.autoclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.syviza.tools.autoclean.adapters.BackgroundAppsAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the start, apps to install, waiting for the app's own threads. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Clears what the app keeps in statics for the life of a process, as a new process would.
     * Frames then run only as the test's clock goes on, so endless animations let the looper idle.
     */
    static void newProcess() {
        ShadowChoreographer.setPaused(true);
        AppHelper.ram_boost = false;
        AppHelper.temp_only = 0;
        KingsHelper.total_apps_killed = "";
        AppAnalyzeActivity.array_running_apps.clear();
        AppAnalyzeActivity.array_scroll.clear();
        AppAnalyzeActivity.app_analysis_activity = null;
        BackgroundAppsActivity.background_apps_activity = null;
        BackgroundAppsAdapter.array_selection_apps.clear();
        KillRecorder.killed.clear();
    }

    /** The launcher activity that the manifest names, set up and shown. */
    static Activity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view and opens the screen that the click started, which must be of that class. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return next(from, screen);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idleFor(20); // its first frame: laid out
        return activity;
    }

    static void installApp(String packageName, String label, int flags) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    /** Runs the main looper while the app's background threads finish. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idleFor(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    /** Lets the clock go on in 5 ms steps, so that each task and frame runs at its own time. */
    static void idleFor(long millis) {
        for (long step = 0; step < millis; step += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /** Records every package whose background processes were stopped. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }
}
