// Stand-in for Google Mobile Ads (an ad service, not served here and not rebuilt): no network; loads
// answer at once on the main looper with a blank ad. Only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** The pre-v20 interstitial the other version's files use: loadAd, isLoaded, show. */
public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MainThread.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Reports opened, then closed; the ad is used up. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MainThread.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
