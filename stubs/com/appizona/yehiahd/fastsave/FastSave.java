package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the FastSave library, which no registry serves: a key-value store kept in
 * SharedPreferences, with the members that the app calls.
 */
public class FastSave {

    private static FastSave instance;
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("FastSave", Context.MODE_PRIVATE);
    }

    public static FastSave getInstance() {
        if (instance == null) {
            instance = new FastSave();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
