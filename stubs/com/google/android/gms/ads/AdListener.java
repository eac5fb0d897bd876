package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which cannot be reached here: the interstitial's callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
