package com.pelnotra.mp3.songs.audio.equalizer.testutil;

import appcount.AppCountServer;

/**
 * The host's servers, started once per Robolectric sandbox (each has its own copy of this class and of ApiClient);
 * every call points ApiClient's setting at this sandbox's server, so the app in it never reaches another.
 */
public final class Servers {
    private static AppCountServer appCount;

    private Servers() {
    }

    public static synchronized AppCountServer appCount() throws Exception {
        if (appCount == null) {
            appCount = new AppCountServer();
        }
        System.setProperty("appcount.base_url", appCount.baseUrl());
        return appCount;
    }
}
