/*
 * Builds a full-screen ad for the given context, requests one with a default AdRequest, and shows
 * it from the load callback, so nothing appears until loading succeeds and a failed load shows
 * nothing.
 */
package com.lorriren.xxvideomp4;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen ad, shown as soon as it has loaded.
 */
public class InterstitialAds {
    /** Google's published test unit for interstitials. */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    public static void loadAdmobInterstitial(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        // The listener is set before loadAd so the load callback has a receiver when it fires.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
