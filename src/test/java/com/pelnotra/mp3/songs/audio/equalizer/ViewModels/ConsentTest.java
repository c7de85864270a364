/*
 * Checks how the consent manager singleton gathers consent and whether ads may be requested
 * afterwards. With the device online, the callback reports a null error and requesting ads becomes
 * allowed. With no active network, the callback reports an error and ads stay off. The gather
 * helper shares the results list with both tests and drives the main looper, so callbacks have run
 * before anything is asserted. AppTest clears the singleton after each test, so each test starts
 * from a manager that has not gathered yet.
 */
package com.pelnotra.mp3.songs.audio.equalizer.ViewModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.ump.FormError;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ConsentTest extends AppTest {

    /**
     * Each value the consent callback delivers, in order; a null entry means gathering finished
     * without an error.
     */
    private final List<FormError> results = new ArrayList<>();

    private GoogleMobileAdsConsentManager gather(Activity activity) {
        GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(activity);
        manager.gatherConsent(activity, results::add);
        // The library posts its callback to the main thread, so without idling here results would
        // still be empty when the caller asserts.
        idleMain();
        return manager;
    }

    @Test
    public void consentGatheredOnlineAllowsAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(activity);
        // False before gathering only because AppTest's reset nulls the singleton, so no earlier
        // test's consent carries over.
        assertFalse(manager.canRequestAds());
        // Identity, not equality: getInstance must hand back the same object that gather used.
        assertTrue(manager == gather(activity));
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(manager.canRequestAds());
    }

    @Test
    public void offlineGatheringReportsAnErrorAndKeepsAdsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to anything that asks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GoogleMobileAdsConsentManager manager = gather(activity);
        // Only the first callback value is checked; a non-null FormError is the failure report.
        assertNotNull(results.get(0));
        assertFalse(manager.canRequestAds());
    }
}
