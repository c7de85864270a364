/*
 * Exercises the interstitial ad helpers: a load finishes only after the main looper idles, a shown
 * ad hands control to the caller's close callback, and dismissing it starts the next load. The
 * tests read the static ad slot InterstitialAdUtils.mInterstitialAd and the stored listener
 * mAdListener directly. A new ad object in the slot means the previous ad was shown and replaced.
 * The closed counter records how often the caller's callback ran.
 */
package com.pelnotra.mp3.songs.audio.equalizer.AdsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InterstitialAdsTest extends AppTest {

    private Activity activity;
    /**
     * Counts callback runs; it starts at zero in each test because JUnit builds a new test
     * instance for every test method.
     */
    private int closed;

    @Before
    public void activity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadShowDismissThenReload() {
        DisplayInterstitialUtils.loadInterstitialAd(activity);
        assertFalse(InterstitialAdUtils.isLoaded());
        // The load completes only when queued main-thread work runs, so isLoaded is false before
        // this idle and the ad exists after it.
        idleMain();
        InterstitialAd first = InterstitialAdUtils.mInterstitialAd;
        assertNotNull(first);

        assertTrue(InterstitialAdUtils.showInterstitialAd(activity, () -> closed++));
        idleMain();
        assertEquals(1, closed);
        assertTrue("dismissal loads the next ad", InterstitialAdUtils.isLoaded());
        // Reference inequality shows that dismissal replaced the shown ad with a freshly loaded
        // one.
        assertTrue(first != InterstitialAdUtils.mInterstitialAd);
    }

    @Test
    public void withoutAnAdShowLoadsOneAndReportsNothingShown() {
        assertFalse(InterstitialAdUtils.showInterstitialAd(activity, () -> closed++));
        // With no ad ready, the show attempt still raises the shared ad counter to 1 and starts a
        // load instead.
        assertEquals(1, PlaybackQueue.adCounter);
        idleMain();
        assertEquals(0, closed);
        assertTrue(InterstitialAdUtils.isLoaded());
        // A null activity makes the show return false even though an ad is loaded by now.
        assertFalse("no activity, nothing shown", InterstitialAdUtils.showInterstitialAd(null, () -> closed++));
    }

    /** One call in three tries to show; the caller's listener runs on every call. */
    @Test
    public void pacingShowsOnOneCallInThreeAndAlwaysHandsOn() {
        InterstitialAdUtils.loadInterstitialAd(activity);
        idleMain();
        boolean[] shown = new boolean[6];
        for (int call = 0; call < 6; call++) {
            int before = closed;
            InterstitialAd ad = InterstitialAdUtils.mInterstitialAd;
            DisplayInterstitialUtils.showInterstitialAd(activity, () -> closed++);
            idleMain();
            // A shown ad is dismissed and replaced, so a changed reference marks a call that
            // showed an ad.
            shown[call] = InterstitialAdUtils.mInterstitialAd != ad;
            // Whether or not an ad appears, the caller's callback must run exactly once per call.
            assertEquals("call " + call, before + 1, closed);
        }
        assertTrue(shown[0]);
        assertFalse(shown[1] || shown[2]);
        assertTrue(shown[3]);
        // Calls 0 and 3 show, so an ad appears on every third call, starting with the first.
        assertFalse(shown[4] || shown[5]);

        DisplayInterstitialUtils.showInterstitialAd(activity, null);
        // Passing null leaves the shared listener slot empty.
        assertNull("a null listener is skipped", InterstitialAdUtils.mAdListener);
    }
}
