/*
 * Starts the activity named by the manifest's launcher intent and checks that its three buttons
 * open the boost scan, the auto-clean settings and the CPU cooler. Start-up is also checked to
 * record the installer and the battery temperature.
 */
package com.syviza.tools.autoclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Clears the statics the screens keep, AppHelper.temp_only among them.
        TestSupport.newProcess();
    }

    @Test
    public void launcherOpensEachFeatureAndRecordsTemperatureAndInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // With the Play Store package as installer, start-up saves GOOGLE_PLAY_STORE_USER_ONLY as
        // true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // 415 tenths of a degree, 41.5.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));

        Activity start = TestSupport.start();
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
        // Each open checks the class of the started intent and takes that start, so one start
        // activity serves all three clicks.
        TestSupport.open(start, R.id.btn_phone_boost, AppAnalyzeActivity.class);
        TestSupport.open(start, R.id.btn_auto_clean, AppSettingsActivity.class);
        CPUCoolerActivity cooler = TestSupport.open(start, R.id.btn_cpu_cooler, CPUCoolerActivity.class);

        // temp_only holds whole degrees: 41 from 415.
        assertEquals(41, AppHelper.temp_only);
        // The cooler sets its text within three seconds.
        TestSupport.idleFor(3000);
        assertEquals("Detecting Temprature 41\u00b0 ", ((TextView) cooler.findViewById(R.id.temp_value_txt)).getText().toString());
    }
}
