package com.pelnotra.mp3.songs.audio.equalizer.utils;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens, the service and the widgets. shuffleQueue is the play order and
 * MusicService.currentIndex points into it; originalQueue keeps the order from before shuffling.
 */
public class PlaybackQueue {
    public static List<Song> shuffleQueue = new ArrayList<>();
    public static List<Song> originalQueue = new ArrayList<>();

    /** Counts interstitial tries; DisplayInterstitialUtils shows on one call in three. */
    public static int adCounter = 0;

    /** The folder of the JSON queue files (the app's files folder, set when the app starts). */
    public static String queueFolder;

    /** Intent extra: the screen was opened from inside the app (Settings), not during the launch flow. */
    public static final String EXTRA_OPENED_IN_APP = "opened_in_app";

    /** The account id sent with the install ping, and the status its server answers on success. */
    public static final String apiKey = "music-player";
    public static final String successStatus = "success";
}
