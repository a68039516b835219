package com.syviza.tools.autoclean;

/**
 * Result of the last background-apps cool down, shown by RamBoosterActivity.
 */
public class KingsHelper {
    public static String total_apps_killed = "";
}
