/*
 * Shows two buttons. Either one stores the ad choice and the consent-given flag in FastSave, then
 * closes the screen.
 */
package com.syviza.tools.autoclean;

import android.os.Bundle;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Asks an EEA user for personalised or non-personalised ads, stores the answer and closes.
 */
public class ConsentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        findViewById(R.id.btn_personalized).setOnClickListener(v -> SaveConsent(false));
        findViewById(R.id.btn_non_personalized).setOnClickListener(v -> SaveConsent(true));
    }

    /**
     * The personalised button passes false and the other passes true, so SHOW_NON_PERSONALIZE_ADS
     * holds the non-personalised choice. ADS_CONSENT_SET records that some choice was made.
     */
    private void SaveConsent(boolean non_personalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        finish();
    }
}
