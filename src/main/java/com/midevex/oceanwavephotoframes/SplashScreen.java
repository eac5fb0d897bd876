/*
 * Launch screen that, when online, loads an interstitial ad and checks every 500 ms whether it has
 * loaded; it shows the ad once ready and opens MainActivity when the ad closes or when checking
 * gives up. Offline, it opens MainActivity after two seconds. The Timer ticks on a background
 * thread but posts each check through handler, which was created on the main thread, so the ad
 * calls run there. Static fields expose the ad, a context for dpToPx, and the fromCamera flag to
 * other classes.
 */
package com.midevex.oceanwavephotoframes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.midevex.oceanwavephotoframes.util.ConnectionDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    /**
     * dpToPx needs this to be set, which happens in onCreate.
     */
    static Context appContext;
    boolean isConnected;
    ConnectionDetector connectionDetector;
    public static InterstitialAd interstitialAd;
    public static boolean fromCamera = false;
    final Handler handler = new Handler();
    Timer timer;
    /**
     * Incremented on the Timer thread and read by the main-thread check, which stops checking
     * after 15 ticks.
     */
    int tickCount = 0;
    TimerTask timerTask;

    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(SplashScreen.this,MainActivity.class));
        // finish() removes the splash, so going back from MainActivity does not return here.
        finish();

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash is shown
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        try {
            setContentView(R.layout.splashlayout);
            connectionDetector = new ConnectionDetector(SplashScreen.this);
            // get Internet status
            isConnected = connectionDetector.isConnectingToInternet();
            if (isConnected) {
                interstitialAd = new InterstitialAd(SplashScreen.this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));
                loadInterstitialAd();
                startTimer();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {


                        Log.e(" Ad loading ","  ========   Splashscreen  ===========   ");
                        // Once the ad has been shown, this is the only way to reach MainActivity,
                        // because showing the ad also cancels the timer.
                        interstitialAd = null;
                        openMainActivity();

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            } else {

                // Offline there is no ad to wait for, so MainActivity opens after a fixed 2000 ms
                // delay.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);

            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed splash (e.g. on rotation) stops polling and drops its pending open, so
        // only the live one opens MainActivity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public static int dpToPx(int dp) {
        // Converts using the screen's horizontal physical dpi over the 160 dpi baseline; at an
        // xdpi of 320, 10 dp gives 20 px.
        return Math.round(dp * (appContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // The first tick runs at once, then one every 500 ms; initializeTimerTask must run first
        // so that timerTask exists.
        timer.schedule(timerTask, 0, 500);
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                tickCount++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Showing the ad cancels the checks, and MainActivity then opens from
                        // onAdClosed.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            if(timer != null){
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else if(tickCount > 14) {
                            Log.e("splash","hello world else if"+tickCount);
                            if(timer != null){
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                            openMainActivity();
                        }else{
                            Log.e("splash","hello world else else"+tickCount);
                        }
                    }
                });
            }
        };
    }
}
