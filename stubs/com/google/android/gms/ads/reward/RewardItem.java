package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads, which cannot be reached here: the reward a watched video gives.
 */
public class RewardItem {
}
