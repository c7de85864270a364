// Stand-in for Google Mobile Ads (an ad service, not served here and not rebuilt): no network; loads
// answer at once on the main looper with a blank ad. Only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: an empty frame of the ad size once loaded. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MainThread.post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (adSize != null) {
                float density = getResources().getDisplayMetrics().density;
                setMinimumHeight((int) (adSize.getHeight() * density));
            }
            adListener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
