package com.syviza.tools.autoclean;

/**
 * State shared between the screens for the life of the process.
 */
public class AppHelper {
    /** Set once a boost has run; AppAnalyzeActivity then shows the boosted view. */
    public static boolean ram_boost = false;
    /** The battery temperature in whole degrees C, read by the start before the CPU cooler opens. */
    public static int temp_only = 0;
}
