/*
 * Handles the retry button of the splash screen's offline dialog: it dismisses the dialog, then
 * either restarts the splash flow or shows the dialog again.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.view.View;

import com.pelnotra.mp3.songs.audio.equalizer.utils.AppUtils;

class RetryClickListener implements View.OnClickListener {
    final SplashActivity splashActivity;

    RetryClickListener(SplashActivity mainActivity) {
        this.splashActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        com.pelnotra.mp3.songs.audio.equalizer.utils.AppUtils.dismissDialog(this.splashActivity.dialog);
        // Online, calling onResume directly reruns consent gathering and the ad check; offline,
        // the same dialog reappears unless it is already showing or the activity is finishing.
        if (AppUtils.isOnline(this.splashActivity)) {
            this.splashActivity.onResume();
        } else if (!this.splashActivity.dialog.isShowing() && !this.splashActivity.activity.isFinishing()) {
            this.splashActivity.dialog.show();
        }
    }
}
