package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no registry serves and which is not rebuilt here: it
 * never fills, so every load ends in the caller's failure callback and nothing is fetched.
 */
public class AdError {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
