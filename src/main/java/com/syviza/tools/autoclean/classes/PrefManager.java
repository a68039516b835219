/*
 * Wraps one private SharedPreferences file holding the auto-clean settings. Each getter reads with
 * a fixed default, and each setter writes with apply. Callers pass the key themselves, so a getter
 * only sees what a setter stored under the identical string. AutoCleanReceiver reads
 * CLEAN_SERVICE, CACHE_CLEAN and STOP_BACKGROUND_PROCESS this way.
 */
package com.syviza.tools.autoclean.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The auto-clean settings, each stored under the key that its caller names.
 */
public class PrefManager {

    /** FastSave key: the background-apps instruction dialog has been closed once. */
    public static final String FS_FIRST_TIME = "FS_FIRST_TIME";

    /**
     * Every setting lives in this one file. Renaming it would make all reads fall back to their
     * defaults.
     */
    private static final String PREF_NAME = "AutoCleanSettings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void setBoolean(String key, boolean value, Context context) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later get in the same process sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static void setInt(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getIsCleanServiceOnOff(String key, Context context) {
        // Defaults to false, as do the cache-clean and background-stop getters. On a fresh install
        // all three are off, and the alarm receiver returns at once.
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setIsCleanServiceOnOff(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getIsCacheClean(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setIsCacheClean(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getIsBackgroundProcessStop(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setIsBackgroundProcessStop(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    // The defaults are the first entries of AppSettingsActivity's lists: 0 hours, 5 minutes.
    public static int getRepeatHourPosition(String key, Context context) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setRepeatHourPosition(String key, int value, Context context) {
        setInt(key, value, context);
    }

    /**
     * Position and value are stored under separate keys, so the two stay consistent only if
     * written together. For example, hour position 1 of the settings list is the value 1.
     */
    public static int getRepeatHour(String key, Context context) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setRepeatHour(String key, int value, Context context) {
        setInt(key, value, context);
    }

    public static int getRepeatMinutePosition(String key, Context context) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setRepeatMinutePosition(String key, int value, Context context) {
        setInt(key, value, context);
    }

    public static int getRepeatMinute(String key, Context context) {
        // The default of 5 agrees with default minute position 0, the first entry of the minute
        // list.
        return getPreferences(context).getInt(key, 5);
    }

    public static void setRepeatMinute(String key, int value, Context context) {
        setInt(key, value, context);
    }
}
