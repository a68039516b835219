package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads, which no registry serves and which is not rebuilt here: it
 * never fills, so every load ends in the caller's failure callback and nothing is fetched.
 */
public class AdRequest {

    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** What a load logs of this request: its network extras, if any. */
    @Override
    public String toString() {
        return networkExtras == null ? "no extras" : "extras " + networkExtras;
    }

    public static class Builder {
        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
