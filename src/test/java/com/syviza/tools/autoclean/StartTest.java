package com.syviza.tools.autoclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEachFeatureAndRecordsTemperatureAndInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));

        assertEquals(AppAnalyzeActivity.class.getName(), click(start, R.id.btn_phone_boost).getComponent().getClassName());
        assertEquals(AppSettingsActivity.class.getName(), click(start, R.id.btn_auto_clean).getComponent().getClassName());
        Intent cooler = click(start, R.id.btn_cpu_cooler);
        assertEquals(CPUCoolerActivity.class.getName(), cooler.getComponent().getClassName());
        assertEquals(41, AppHelper.temp_only);

        Activity coolerScreen = Robolectric.buildActivity(CPUCoolerActivity.class, cooler).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Detecting Temprature 41\u00b0 ", ((TextView) coolerScreen.findViewById(R.id.temp_value_txt)).getText().toString());
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
