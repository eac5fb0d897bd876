package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for Google Mobile Ads, which cannot be reached here: a rewarded video that fails to load
 * with no fill unless MobileAds.fillForTests is set. Callbacks come on the main thread after the
 * call returns.
 */
public class RewardedVideoAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored; only fillForTests decides the outcome.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.fillForTests) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Plays a loaded video to its end: opened, started, completed, rewarded, closed.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /**
     * Does nothing; the library's destroy releases the ad.
     */
    public void destroy(Context context) {
    }
}
