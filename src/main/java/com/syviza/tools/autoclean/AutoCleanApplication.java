/*
 * Initialises FastSave with the application context at process start, before any screen uses it.
 */
package com.syviza.tools.autoclean;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class AutoCleanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
