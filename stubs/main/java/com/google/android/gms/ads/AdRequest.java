/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt): an empty request that
 * the stand-in ad views accept.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
