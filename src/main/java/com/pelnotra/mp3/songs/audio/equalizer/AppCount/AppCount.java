package com.pelnotra.mp3.songs.audio.equalizer.AppCount;

/** The install-count server's answer, e.g. {"status":"success"}. */
public class AppCount {
    private String status;

    public String getStatus() {
        return status;
    }
}
