/*
 * Handles the close button of the splash screen's offline dialog, dismissing that dialog and
 * finishing the splash activity so startup stops there.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.view.View;

import com.pelnotra.mp3.songs.audio.equalizer.utils.AppUtils;

class CloseClickListener implements View.OnClickListener {
    final SplashActivity splashActivity;

    CloseClickListener(SplashActivity mainActivity) {
        this.splashActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissDialog(this.splashActivity.dialog);
        this.splashActivity.finish();
    }
}
