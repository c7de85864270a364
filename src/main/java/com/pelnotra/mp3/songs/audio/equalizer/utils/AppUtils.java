/*
 * Provides two helpers: a connectivity check that reports offline when the service or the active
 * network is missing, and a dismiss that ignores null or hidden dialogs.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void dismissDialog(Dialog dialog) {
        // The isShowing check skips dialogs that are not on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
