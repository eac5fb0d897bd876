package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads, which cannot be reached here. No ad ever fills unless a test's
 * own call sets fillForTests; nothing in the app may set it.
 */
public class MobileAds {
    public static boolean fillForTests = false;

    /**
     * Gives a new instance on each call; the library returns a singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
