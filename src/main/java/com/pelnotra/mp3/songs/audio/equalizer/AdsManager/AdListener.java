/*
 * Callback that ad code calls once an ad is done with, whether it was shown or skipped.
 */
package com.pelnotra.mp3.songs.audio.equalizer.AdsManager;

public interface AdListener
{
    public abstract void onAdClosed();
}
