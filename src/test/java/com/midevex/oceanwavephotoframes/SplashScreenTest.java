/*
 * Robolectric tests of how the splash screen leaves for MainActivity: offline, online with no ad
 * fill, online with a fill, and after the activity is recreated. Each test moves the main looper
 * forward itself, either by idling for fixed times or through the Launch helpers, so that posted
 * delays and ad callbacks run in order. Ad fill is set with the stub flag MobileAds.fillForTests,
 * which noFill clears after every test.
 */
package com.midevex.oceanwavephotoframes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Clearing the shadowed ConnectivityManager's active network leaves the connectivity service
     * with no active network for the splash to find.
     */
    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void noFill() {
        // The flag is static and outlives a test, so without this reset a fill set by one test
        // would carry into the next.
        MobileAds.fillForTests = false;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void offlineOpensMainAfterTwoSecondsAndIgnoresBack() {
        goOffline();
        SplashScreen splash = (SplashScreen) Launch.startFromLauncher();
        splash.onBackPressed();
        // Idling 1900 ms and then 200 ms brackets the two-second delay: nothing has started at 1.9
        // s, and MainActivity has started by 2.1 s even though back was pressed first.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // dpToPx reads the display's xdpi: 320 on this xhdpi display.
        assertEquals(20, SplashScreen.dpToPx(10));
    }

    @Test
    public void onlineWithoutFillOpensMainAfterFifteenPolls() throws Exception {
        SplashScreen splash = (SplashScreen) Launch.startFromLauncher();
        // With no fill the ad never loads, so the splash is expected to poll at least 15 times
        // before it opens MainActivity.
        assertTrue(Launch.next(splash, 20000) instanceof MainActivity);
        assertTrue(splash.tickCount >= 15);
        assertTrue(splash.isFinishing());
        // interstitialAd is static and is still set here, unlike in the fill test, where
        // onAdClosed clears it.
        assertFalse(SplashScreen.interstitialAd.isLoaded());
    }

    @Test
    public void onlineWithFillShowsTheAdAndOpensMainWhenItCloses() throws Exception {
        // Set before launch so that the stub's loadAd posts onAdLoaded, and its show posts
        // onAdClosed right away, which ends the splash in fewer than 15 polls.
        MobileAds.fillForTests = true;
        SplashScreen splash = (SplashScreen) Launch.startFromLauncher();
        assertTrue(Launch.next(splash, 20000) instanceof MainActivity);
        assertTrue(splash.tickCount < 15);
        assertNull("cleared by onAdClosed", SplashScreen.interstitialAd);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRecreatedSplashOpensMainOnce() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        controller.recreate();
        SplashScreen second = controller.get();
        // The first splash polled first, so it would have opened MainActivity by now.
        Launch.runUntil(second::isFinishing, 20000);
        // getNextStartedActivity removes each intent it returns, so this loop counts every
        // activity the second splash started; exactly one is expected.
        int opened = 0;
        while (shadowOf(second).getNextStartedActivity() != null) {
            opened++;
        }
        assertEquals(1, opened);
    }
}
