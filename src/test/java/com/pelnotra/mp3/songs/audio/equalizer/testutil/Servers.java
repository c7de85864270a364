package com.pelnotra.mp3.songs.audio.equalizer.testutil;

import appcount.AppCountServer;

/** The host's servers, started once per test run; ApiClient is pointed at them through its setting. */
public final class Servers {
    private static AppCountServer appCount;

    private Servers() {
    }

    public static synchronized AppCountServer appCount() throws Exception {
        if (appCount == null) {
            appCount = new AppCountServer();
            System.setProperty("appcount.base_url", appCount.baseUrl());
        }
        return appCount;
    }
}
