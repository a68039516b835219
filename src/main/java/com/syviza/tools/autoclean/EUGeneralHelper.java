/*
 * Keeps the banner, interstitial and native ad unit ids as constants for the screens that load
 * ads.
 */
package com.syviza.tools.autoclean;

/**
 * Ad unit ids: Google's public test units.
 */
public class EUGeneralHelper {
    public static final String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static final String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
}
