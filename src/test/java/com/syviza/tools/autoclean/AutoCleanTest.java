/*
 * Robolectric tests for the auto-clean path. Ticking options on the settings screen must save them
 * and schedule one repeating alarm aimed at AutoCleanReceiver. Firing that alarm must delete cache
 * contents and stop background apps, as the options say. setUp installs one other app. It writes a
 * 3-byte file in this app's cache and a 5-byte file in that app's external cache folder, the two
 * places CacheScanner looks. KillRecorder.killed is compared with the packages passed to
 * killBackgroundProcesses.
 */
package com.syviza.tools.autoclean;

import static com.syviza.tools.autoclean.TestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.widget.Spinner;

import com.syviza.tools.autoclean.Receiver.AutoCleanReceiver;
import com.syviza.tools.autoclean.cachedata.CacheScanner;
import com.syviza.tools.autoclean.cachedata.callback.IScanCallback;
import com.syviza.tools.autoclean.cachedata.model.JunkInfo;
import com.syviza.tools.autoclean.classes.SmoothCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The auto-clean settings, and the receiver that their alarm fires. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.KillRecorder.class)
public class AutoCleanTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File ownJunk;
    private File otherAppJunk;

    @Before
    public void setUp() throws IOException {
        TestSupport.newProcess();
        installApp("com.example.alpha", "Alpha", 0);
        ownJunk = write(new File(app.getCacheDir(), "thumbs/a.tmp"), 3);
        // Uses the same two-step climb as CacheScanner, so the file lands in the folder the scan
        // builds for com.example.alpha.
        File dataFolder = app.getExternalCacheDir().getParentFile().getParentFile();
        otherAppJunk = write(new File(dataFolder, "com.example.alpha/cache/b.tmp"), 5);
    }

    private static File write(File file, int bytes) throws IOException {
        // This also creates the cache folders, which the scan reports only when they exist as
        // directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Checkbox ids on the settings screen; each tap toggles one.
     */
    private static final int SERVICE = R.id.settings_chk_cleanservice;
    private static final int CACHE = R.id.settings_chk_cacheclean;
    private static final int STOP = R.id.settings_chk_stop_background_process;

    /** The settings screen from the start, with these options tapped in turn. */
    private static AppSettingsActivity settings(int... tapped) {
        // Each call uses a fresh start screen, so a repeat call reopens settings from saved state.
        AppSettingsActivity settings = TestSupport.open(TestSupport.start(), R.id.btn_auto_clean, AppSettingsActivity.class);
        for (int id : tapped) {
            settings.findViewById(id).performClick();
        }
        return settings;
    }

    private static SmoothCheckBox box(AppSettingsActivity settings, int id) {
        return settings.findViewById(id);
    }

    private static void choose(AppSettingsActivity settings, int spinnerId, int position) {
        ((Spinner) settings.findViewById(spinnerId)).setSelection(position);
        // The short idle lets the spinner's selection callback run on the main looper.
        TestSupport.idleFor(20);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** The one alarm set, checked to go to the auto-clean receiver. */
    private ScheduledAlarm alarm() {
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Exactly one alarm is required, so changing the time must replace the alarm rather than
        // add another.
        assertEquals(1, scheduled.size());
        assertEquals(AutoCleanReceiver.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
        return scheduled.get(0);
    }

    private void fire(ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        // The idle lets the broadcast reach the receiver before the checks run.
        TestSupport.idleFor(20);
    }

    @Test
    public void settingsAreSavedAndSetTheRepeatingAlarm() {
        AppSettingsActivity settings = settings(SERVICE, CACHE, STOP);
        long before = System.currentTimeMillis();
        // Hour position 1 is 1 hour and minute position 5 is 30 minutes, as the reopened spinners
        // confirm. That gives 90 minutes, or 5,400,000 ms.
        choose(settings, R.id.spinner_hour, 1);
        choose(settings, R.id.spinner_minute, 5);

        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(5_400_000, alarm.interval);
        // The first trigger must fall 54,000 ms after some moment between the two clock readings
        // around the choices. It is a separate figure from the interval.
        assertTrue(alarm.triggerAtTime >= before + 54_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 54_000);

        AppSettingsActivity reopened = settings();
        assertTrue(box(reopened, SERVICE).isChecked());
        assertTrue(box(reopened, CACHE).isChecked());
        assertTrue(box(reopened, STOP).isChecked());
        assertEquals("1", ((Spinner) reopened.findViewById(R.id.spinner_hour)).getSelectedItem());
        assertEquals("30", ((Spinner) reopened.findViewById(R.id.spinner_minute)).getSelectedItem());
        // Reopening must keep one alarm with the same interval.
        assertEquals(5_400_000, alarm().interval);
    }

    @Test
    public void intervalForZeroHoursIsTheMinutesAlone() {
        AppSettingsActivity settings = settings(SERVICE);
        choose(settings, R.id.spinner_minute, 1);

        // Hour position 0 means 0 hours, so minute position 1, which is 10 minutes, gives 600,000
        // ms.
        assertEquals(600_000, alarm().interval);
    }

    @Test
    public void backNeedsOneCleanupOption() {
        AppSettingsActivity settings = settings();
        settings.onBackPressed();
        assertEquals("Please select atleast one item for cleanup!", ShadowToast.getTextOfLatestToast());
        // The screen not finishing shows that back was refused.
        assertFalse(settings.isFinishing());

        // Any single option is enough: STOP alone lets back finish.
        settings.findViewById(STOP).performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void alarmCleansTheScannedCachesAndStopsTheStoppableApps() {
        settings(SERVICE, CACHE, STOP);
        fire(alarm());

        // Both caches lose their files, but the other app's cache folder stays, because
        // deleteContents never deletes the folder it was given.
        assertFalse(ownJunk.exists());
        assertFalse(otherAppJunk.exists());
        assertTrue(otherAppJunk.getParentFile().isDirectory());
        // Only com.example.alpha is killed, since TargetTaskFetcher leaves out this app and any
        // system or stopped app.
        assertEquals(Arrays.asList("com.example.alpha"), TestSupport.KillRecorder.killed);
    }

    @Test
    public void alarmWithCacheCleanOffLeavesTheFiles() {
        settings(SERVICE, STOP);
        fire(alarm());

        assertTrue(ownJunk.exists() && otherAppJunk.exists());
        assertEquals(Arrays.asList("com.example.alpha"), TestSupport.KillRecorder.killed);
    }

    @Test
    public void alarmWithTheServiceTurnedOffDoesNothing() {
        // SERVICE is tapped twice and ends off, so the receiver returns at once even though the
        // alarm still exists and fires.
        settings(SERVICE, CACHE, STOP, SERVICE);
        fire(alarm());

        assertTrue(ownJunk.exists() && otherAppJunk.exists());
        assertTrue(TestSupport.KillRecorder.killed.isEmpty());
    }

    @Test
    public void scanReportsEachCacheFolderInOrderWithItsSize() throws IOException {
        installApp("com.example.beta", "Beta", 0); // no cache folder: not reported
        // These 4 bytes beside the 3-byte file from setUp bring this app's cache to 7 bytes.
        write(new File(app.getCacheDir(), "b.tmp"), 4);
        List<String> events = new ArrayList<>();
        List<JunkInfo> found = new ArrayList<>();
        new CacheScanner(app).scan(new IScanCallback() {
            @Override
            public void onBegin() {
                events.add("begin");
            }

            @Override
            public void onProgress(JunkInfo junkInfo) {
                events.add("progress");
                found.add(junkInfo);
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> junkInfos) {
                events.add("finish");
                assertEquals(found, junkInfos);
            }
        });

        // One progress event is expected per existing cache folder, between begin and finish.
        assertEquals(Arrays.asList("begin", "progress", "progress", "finish"), events);
        // This app's internal cache comes first because scan adds it before the per-app folders.
        assertEquals(app.getCacheDir(), found.get(0).mPath);
        assertEquals(7, found.get(0).mSize);
        assertEquals(otherAppJunk.getParentFile(), found.get(1).mPath);
        assertEquals(5, found.get(1).mSize);
    }
}
