/*
 * Plays songs of PlaybackQueue.shuffleQueue from a started service whose state is kept in static
 * fields, so screens, widgets and the static commands can all read it. onStartCommand turns the
 * "SongId" extra into a queue index, and play() then resets the MediaPlayer, records the play,
 * saves the queues and neighbour ids, and redraws the widgets. When a song completes, playback
 * moves to the next index and wraps around. Each static command acts directly while an instance
 * exists; otherwise it starts the service with a song id that saveCurrent stored earlier. The
 * audio effects are attached to the player's session in onCreate and released in onDestroy.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.MusicDao;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.Widget4x1;
import com.pelnotra.mp3.songs.audio.equalizer.Widget4x2;
import com.pelnotra.mp3.songs.audio.equalizer.Widget4x3;
import com.pelnotra.mp3.songs.audio.equalizer.Widget4x4;
import com.pelnotra.mp3.songs.audio.equalizer.utils.JsonPrefs;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackPrefs;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays PlaybackQueue.shuffleQueue. Started with "SongId" (the song to play) and "isPlay" (false
 * prepares it paused). Its state is static so the screens and widgets can read it; the commands
 * below act on the running instance. It records recently played (playlist 3) and play counts
 * (playlist 4), keeps the queues and the playing song on disk, owns the audio effects and tells
 * the widgets of every change.
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";
    /**
     * Ids of the built-in playlists, matching the ones MyApplication inserts on first run.
     */
    private static final long FAVOURITES = 1, RECENTLY_PLAYED = 3, MOST_PLAYED = 4;
    /**
     * Passed to deleteOldSongs after each insert into Recently played.
     */
    private static final int RECENTLY_PLAYED_MAX = 50;

    /**
     * Set by the first play() and cleared in onDestroy; together with currentSong it decides what
     * the widgets show.
     */
    public static boolean isRunning;
    public static boolean isPlaying;
    public static boolean isFavourite;
    /**
     * Index into shuffleQueue, not originalQueue; queueReordered recomputes it when the order
     * changes.
     */
    public static int currentIndex;
    public static Song currentSong;
    public static final MutableLiveData<Song> currentSongLiveData = new MutableLiveData<>();
    public static MediaPlayer mediaPlayer;
    public static Equalizer equalizer;
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;
    public static PresetReverb presetReverb;

    /**
     * Non-null from onCreate to onDestroy; the static commands check it to choose between acting
     * now and starting the service.
     */
    private static MusicService instance;

    private MusicDao musicDao;
    private final PlaybackPrefs prefs = new PlaybackPrefs();
    /**
     * Cleared by every play(), so one song start counts once however often it is resumed.
     */
    private boolean playCounted;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        musicDao = ((MyApplication) getApplication()).musicDao;
        mediaPlayer = new MediaPlayer();
        // Completion always advances, so the queue loops: after the last song, index 0 plays.
        mediaPlayer.setOnCompletionListener(mp -> playNext());
        // The effects attach to the player's audio session, so they must be created after the
        // player.
        createEffects();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null; without a SongId the command changes nothing.
        String songId = intent == null ? null : intent.getStringExtra("SongId");
        if (songId != null) {
            int index = indexOf(songId);
            if (index < 0) {
                // Not in the queue (e.g. an id kept from an earlier run): play it within the library.
                PlaybackQueue.shuffleQueue = new ArrayList<>(musicDao.getNameViseSong(2));
                // Emptying originalQueue makes play() refill it from the rebuilt library queue.
                PlaybackQueue.originalQueue.clear();
                index = indexOf(songId);
            }
            if (index >= 0) {
                play(index, intent.getBooleanExtra("isPlay", true));
            } else {
                // Even the library lacks this id, so the service stops instead of idling with no
                // song.
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        releaseEffects();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        instance = null;
        isRunning = false;
        isPlaying = false;
        notifyWidgets(this);
        super.onDestroy();
    }

    private static int indexOf(String songId) {
        List<Song> queue = PlaybackQueue.shuffleQueue;
        for (int i = 0; queue != null && i < queue.size(); i++) {
            if (songId.equals(queue.get(i).getSongId())) {
                return i;
            }
        }
        return -1;
    }

    /** Plays (or prepares paused) the song at index of shuffleQueue. */
    private void play(int index, boolean start) {
        List<Song> queue = PlaybackQueue.shuffleQueue;
        // Precondition: the queue is non-empty and index is in range. originalQueue is filled only
        // when it is empty, so a saved pre-shuffle order survives.
        if (PlaybackQueue.originalQueue.isEmpty()) {
            PlaybackQueue.originalQueue.addAll(queue);
        }
        currentIndex = index;
        currentSong = queue.get(index);
        // LiveData.setValue must be called on the main thread.
        currentSongLiveData.setValue(currentSong);
        isRunning = true;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentSong.getAudioPath());
            // prepare() is synchronous; on failure the catch below leaves isPlaying false, but the
            // song is still current, saved and shown.
            mediaPlayer.prepare();
            if (start) {
                mediaPlayer.start();
            }
            isPlaying = start;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot play " + currentSong.getAudioPath(), e);
            isPlaying = false;
        }
        // Looked up from the database for each new song.
        isFavourite = musicDao.getSongId(currentSong.getSongId(), FAVOURITES);
        playCounted = false;
        // A song prepared paused is counted later, by resumeSong.
        if (start) {
            countPlay();
        }
        saveCurrent();
        notifyWidgets(this);
    }

    private void saveCurrent() {
        List<Song> queue = PlaybackQueue.shuffleQueue;
        int size = queue.size();
        // Neighbour ids wrap around: with 5 songs and index 4, next is (4+1)%5=0 and previous is
        // (4-1+5)%5=3. They let playNextSong and playPreviousSong start the right song when no
        // instance exists.
        prefs.saveCurrentSong(this, currentSong, queue.get((currentIndex + 1) % size).getSongId(),
                queue.get((currentIndex - 1 + size) % size).getSongId());
        saveQueues();
    }

    /** A song counts as played once, when it first starts: a resume after a pause is the same play. */
    private void countPlay() {
        if (!playCounted) {
            playCounted = true;
            recordPlay(currentSong);
        }
    }

    /** The queue's order changed: the playing song goes on where it is, at its new place. */
    public static void queueReordered() {
        if (instance != null && currentSong != null) {
            currentIndex = indexOf(currentSong.getSongId());
            instance.saveCurrent();
        }
    }

    /** Recently played keeps one row per song, newest last; most played counts every play. */
    private void recordPlay(Song song) {
        // Deleting this song's existing row before inserting moves it to the newest position
        // instead of duplicating it.
        musicDao.deleteOldestRecordWithSongId(song.getAudioPath(), RECENTLY_PLAYED);
        musicDao.insertSong(PlaylistUtils.copyForPlaylist(song, RECENTLY_PLAYED));
        musicDao.deleteOldSongs(RECENTLY_PLAYED_MAX);

        // The count is read before its row is deleted; a song played 3 times is reinserted with
        // playCount 4.
        int count = musicDao.getPlayCountForSong(song.getSongId(), MOST_PLAYED);
        musicDao.deleteOldestRecordWithSongId(song.getAudioPath(), MOST_PLAYED);
        Song played = PlaylistUtils.copyForPlaylist(song, MOST_PLAYED);
        played.setPlayCount(count + 1);
        musicDao.insertSong(played);
    }

    private void playNext() {
        int size = PlaybackQueue.shuffleQueue.size();
        if (size > 0) {
            // Index 2 of 3 plays (2+1)%3=0.
            play((currentIndex + 1) % size, true);
        }
    }

    private void playPrevious() {
        int size = PlaybackQueue.shuffleQueue.size();
        if (size > 0) {
            play((currentIndex - 1 + size) % size, true);
        }
    }

    private static void saveQueues() {
        Gson gson = new Gson();
        // queueFolder is set to the app's files directory in MyApplication.onCreate.
        new JsonPrefs(PlaybackQueue.queueFolder, "shuffleQueue.json").saveJson(gson.toJson(PlaybackQueue.shuffleQueue));
        new JsonPrefs(PlaybackQueue.queueFolder, "OriginalQueue.json").saveJson(gson.toJson(PlaybackQueue.originalQueue));
    }

    /** Starts (or restarts) the service playing a song of the queue; a null id does nothing. */
    public static void start(Context context, String songId) {
        if (songId != null) {
            Intent intent = new Intent(context, MusicService.class);
            intent.putExtra("SongId", songId);
            intent.putExtra("isPlay", true);
            context.startService(intent);
        }
    }

    public static void playNextSong(Context context) {
        if (instance != null) {
            instance.playNext();
        } else {
            // The new service resolves this id in onStartCommand and plays it.
            start(context, new PlaybackPrefs().getNextSongId(context));
        }
    }

    public static void playPreviousSong(Context context) {
        if (instance != null) {
            instance.playPrevious();
        } else {
            start(context, new PlaybackPrefs().getPreviousSongId(context));
        }
    }

    public static void pauseSong(Context context) {
        // Without an instance nothing is playing, but the flag is still cleared and the widgets
        // redrawn.
        if (instance != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        isPlaying = false;
        notifyWidgets(context);
    }

    public static void resumeSong(Context context) {
        if (instance == null) {
            start(context, new PlaybackPrefs().getCurrentSongId(context));
            return;
        }
        mediaPlayer.start();
        isPlaying = true;
        // Counts only if this song has not been counted since play(), as happens after a paused
        // prepare.
        instance.countPlay();
        notifyWidgets(context);
    }

    /** Adds the playing song to Favourites (playlist 1), or takes it out. */
    public static void toggleFavourite(Context context) {
        if (currentSong == null) {
            return;
        }
        MusicDao dao = ((MyApplication) context.getApplicationContext()).musicDao;
        // Checks the database, not isFavourite, so the toggle follows the stored state.
        if (dao.getSongId(currentSong.getSongId(), FAVOURITES)) {
            dao.removeSongFromPlaylist(FAVOURITES, currentSong.getAudioPath());
            isFavourite = false;
        } else {
            Song favourite = PlaylistUtils.copyForPlaylist(currentSong, FAVOURITES);
            // The song goes after the highest sort order, to the end of Favourites.
            favourite.setShortingOrder(dao.getMaxShortingOrder(FAVOURITES) + 1);
            dao.insertSong(favourite);
            isFavourite = true;
        }
        notifyWidgets(context);
    }

    /** Keeps the queue's order from before a shuffle as the original order, and saves both queues. */
    public static void saveQueue(List<Song> queue, String songId) {
        // A copy, so later changes to the caller's list do not alter the saved original order.
        PlaybackQueue.originalQueue = new ArrayList<>(queue);
        saveQueues();
    }

    public static int getAudioSessionId() {
        // 0 when no player exists.
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    /** The effects on the player's session, set from what Equalizer_Activity stored. */
    private void createEffects() {
        int session = mediaPlayer.getAudioSessionId();
        try {
            equalizer = new Equalizer(0, session);
            bassBoost = new BassBoost(0, session);
            virtualizer = new Virtualizer(0, session);
            presetReverb = new PresetReverb(0, session);
            applyEqualizerSettings(this);
        } catch (RuntimeException e) {
            Log.e(TAG, "audio effects unavailable", e);
        }
    }

    /** Applies the "EqualizerOnOFF" settings to the effects. */
    public static void applyEqualizerSettings(Context context) {
        if (equalizer == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE);
        int tab = settings.getInt("tabPos", 0);
        // tabPos 0 means custom bands; tabPos n selects preset n-1, so tab 3 uses preset 2.
        // Out-of-range values fall back to the bands.
        if (tab > 0 && tab <= equalizer.getNumberOfPresets()) {
            equalizer.usePreset((short) (tab - 1));
        } else {
            for (short band = 0; band < Math.min(5, equalizer.getNumberOfBands()); band++) {
                // Stored levels are offset by 1500, so the default 1500 gives 0 and a stored 2100
                // gives +600. Only the first five bands are set.
                equalizer.setBandLevel(band, (short) (settings.getInt("seek_" + (band + 1), 1500) - 1500));
            }
        }
        bassBoost.setStrength((short) settings.getInt("BassBoost", 0));
        virtualizer.setStrength((short) settings.getInt("virtualize", 0));
        presetReverb.setPreset((short) settings.getInt("reverbPos", 0));
        // One switch enables or disables all four effects together.
        boolean on = settings.getBoolean("Switch", false);
        equalizer.setEnabled(on);
        bassBoost.setEnabled(on);
        virtualizer.setEnabled(on);
        presetReverb.setEnabled(on);
    }

    private static void releaseEffects() {
        // Only equalizer is checked, since the other effects are set in the same block after it.
        if (equalizer != null) {
            equalizer.release();
            bassBoost.release();
            virtualizer.release();
            presetReverb.release();
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        presetReverb = null;
    }

    /** Each widget redraws: the playing song while the service runs, "tap to start" otherwise. */
    private static void notifyWidgets(Context context) {
        for (Class<?> widget : new Class<?>[]{Widget4x1.class, Widget4x2.class, Widget4x3.class, Widget4x4.class}) {
            Intent intent = new Intent(context, widget);
            intent.setAction("ACTION_WIDGET_UPDATE");
            // True only while the service runs with a song; otherwise each widget shows its idle
            // state.
            intent.putExtra("isServiceStart", isRunning && currentSong != null);
            context.sendBroadcast(intent);
        }
    }
}
