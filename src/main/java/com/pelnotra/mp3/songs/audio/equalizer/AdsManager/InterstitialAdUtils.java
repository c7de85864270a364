/*
 * Keeps at most one loaded interstitial in the static mInterstitialAd. loadInterstitialAd fills it
 * on success and attaches a full-screen callback. showInterstitialAd stores the caller's listener
 * and shows the ad, or starts a new load and returns false when none is ready. After the ad is
 * dismissed or fails to show, the stored listener is told the ad closed, and the next ad is
 * loaded.
 */
package com.pelnotra.mp3.songs.audio.equalizer.AdsManager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

public class InterstitialAdUtils {
    /**
     * Null means no ad is ready. It is cleared when loading fails, when the ad starts showing, and
     * when it fails to show.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Only the listener from the most recent showInterstitialAd call is kept, and the full-screen
     * callback reads it when the ad closes.
     */
    public static AdListener mAdListener;
    public static String TAG = "InterstitialAdUtils";

    public static boolean isLoaded() {
        return mInterstitialAd != null;
    }

    public static void loadInterstitialAd(Context context) {
        InterstitialAd.load(context, context.getString(R.string.admob_all_screen_interstitial_ads), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                setInterstitialAdsCallback(context);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.i(TAG, adError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Needs mInterstitialAd to be non-null, which holds because it is only called from onAdLoaded
     * right after the field is set.
     */
    public static void setInterstitialAdsCallback(final Context context) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
                loadInterstitialAd(context);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
                mInterstitialAd = null;
                loadInterstitialAd(context);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Cleared as soon as the ad appears, so isLoaded reports false and the same ad is
                // not shown again until the reload after dismissal finishes.
                mInterstitialAd = null;
            }
        });
    }

    public static boolean showInterstitialAd(Activity activity, AdListener adListener) {
        // Raised on every attempt, shown or not. A failed attempt still moves the counter off 0,
        // so DisplayInterstitialUtils skips the next two calls.
        PlaybackQueue.adCounter++;
        mAdListener = adListener;
        if (mInterstitialAd != null && activity != null) {
            mInterstitialAd.show(activity);
            return true;
        } else {
            // With no activity the method only returns false. No load is started, and the caller
            // handles the listener.
            if (activity != null) {
                loadInterstitialAd(activity);
            }
            return false;
        }
    }

}
