/*
 * Decides whether an interstitial should be attempted, using the shared counter
 * PlaybackQueue.adCounter. Calls that skip the ad call the listener straight away, so the caller's
 * next step always runs.
 */
package com.pelnotra.mp3.songs.audio.equalizer.AdsManager;

import android.app.Activity;
import android.content.Context;

import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

public class DisplayInterstitialUtils
{

    public static void loadInterstitialAd(Context context)
    {
        InterstitialAdUtils.loadInterstitialAd(context);
    }

    public static void showInterstitialAd(Activity activity, AdListener adListener)
    {
        // Worked trace with the counter starting at 0. Call 1 sees 0 and tries an ad, and
        // InterstitialAdUtils.showInterstitialAd raises the counter to 1. Calls 2 and 3 see 1 and
        // 2, raise it to 2 and 3, and skip. Call 4 resets 3 to 0 and tries again, so every third
        // call tries.
        if (PlaybackQueue.adCounter >= 3)
        {
            PlaybackQueue.adCounter = 0;
        }
        if (PlaybackQueue.adCounter != 0)
        {
            PlaybackQueue.adCounter = PlaybackQueue.adCounter + 1;
            if (adListener != null)
            {
                adListener.onAdClosed();
            }
        } else
        if (!InterstitialAdUtils.showInterstitialAd(activity, adListener) && adListener != null)
        {
            adListener.onAdClosed();
        }
    }
}
