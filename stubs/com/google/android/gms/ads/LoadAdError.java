package com.google.android.gms.ads;

import android.util.Log;

/**
 * Stand-in for Google Mobile Ads, which no registry serves and which is not rebuilt here: it
 * never fills, so every load ends in the caller's failure callback and nothing is fetched.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The one answer of this stand-in to a load, logged under the tag "Ads". */
    public static LoadAdError noFill(String adUnitId, AdRequest request) {
        Log.i("Ads", "load " + adUnitId + " with " + request + ": no fill");
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
