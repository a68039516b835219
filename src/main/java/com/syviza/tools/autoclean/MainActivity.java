package com.syviza.tools.autoclean;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The start: one button to each feature.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Every screen shows ads only to users who installed the app from the Play Store.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));

        findViewById(R.id.btn_phone_boost).setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, AppAnalyzeActivity.class)));
        findViewById(R.id.btn_cpu_cooler).setOnClickListener(v -> {
            ReadBatteryTemperature();
            startActivity(new Intent(MainActivity.this, CPUCoolerActivity.class));
        });
        findViewById(R.id.btn_auto_clean).setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, AppSettingsActivity.class)));
    }

    private void ReadBatteryTemperature() {
        // The sticky battery intent gives tenths of a degree C, e.g. 415 for 41.5.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            AppHelper.temp_only = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
    }
}
