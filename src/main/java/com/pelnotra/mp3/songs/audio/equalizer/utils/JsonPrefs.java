package com.pelnotra.mp3.songs.audio.equalizer.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** One JSON file in a folder (the play queues under PlaybackQueue.queueFolder). */
public class JsonPrefs {
    private final File file;

    public JsonPrefs(String folder, String fileName) {
        file = new File(folder, fileName);
    }

    /** The stored JSON, or an empty list when nothing was stored yet. */
    public String getJson() {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "[]";
        } catch (IOException e) {
            return "[]";
        }
    }

    public void saveJson(String json) {
        try {
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
