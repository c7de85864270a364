/*
 * Runs the music service end to end under Robolectric. Each test loads the library, seeds
 * PlaybackQueue.shuffleQueue with it, and starts playback through play(). Static fields on
 * MusicService are read directly as shared state: the current song, the playing flags, the media
 * player and the audio effects. Database playlist 3 records recent plays and playlist 4 records
 * play counts. Further tests cover favourites in playlist 1, the queue files and preferences
 * written on play, stored equalizer settings applied to the effects, and the home-screen widgets.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Widget4x1;
import com.pelnotra.mp3.songs.audio.equalizer.Widget4x4;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackPrefs;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MusicServiceTest extends AppTest {
    private List<Song> songs;

    @Before
    public void queue() throws Exception {
        songs = library();
        // The queue is a separate copy, so reordering it in a test leaves songs in library order.
        PlaybackQueue.shuffleQueue = new ArrayList<>(songs);
    }

    private String title() {
        return MusicService.currentSong.getTitle();
    }

    private static List<String> titles(List<Song> list) {
        return list.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    @Test
    public void playsTheAskedSongAndStepsThroughTheQueue() {
        // The second argument decides whether playback starts or the song is only prepared and
        // left paused.
        play(songs.get(1).getSongId(), true);
        assertTrue(MusicService.isRunning);
        assertTrue(MusicService.isPlaying);
        assertTrue(MusicService.mediaPlayer.isPlaying());
        assertEquals(songs.get(1).getTitle(), title());
        assertEquals(songs.get(1), MusicService.currentSongLiveData.getValue());

        MusicService.pauseSong(app());
        assertFalse(MusicService.isPlaying);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        MusicService.resumeSong(app());
        assertTrue(MusicService.mediaPlayer.isPlaying());

        MusicService.playPreviousSong(app());
        // Starting from index 1, two steps back pass index 0 and wrap to the last song.
        MusicService.playPreviousSong(app());
        assertEquals("previous wraps to the last song", songs.get(songs.size() - 1).getTitle(), title());
        MusicService.playNextSong(app());
        assertEquals("next wraps to the first song", songs.get(0).getTitle(), title());

        // Advancing the clock past the song's length fires completion, which moves on to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(songs.get(0).getDuration() + 100));
        assertEquals("completion goes on to the next song", songs.get(1).getTitle(), title());
    }

    @Test
    public void preparedPausedSongIsRecordedOnceWhenItStarts() {
        play(songs.get(2).getSongId(), false);
        assertTrue(MusicService.isRunning);
        assertFalse(MusicService.isPlaying);
        // A prepared song that has not started is not yet in playlist 3, though its id is already
        // saved as current.
        assertTrue(app().musicDao.getPlaylistSongById(3).isEmpty());
        assertEquals(songs.get(2).getSongId(), new PlaybackPrefs().getCurrentSongId(app()));
        MusicService.resumeSong(app());
        MusicService.pauseSong(app());
        MusicService.resumeSong(app());
        // Only the first start records the song; resuming after the pause adds nothing, so there
        // is one recent row and a play count of 1.
        assertEquals(1, app().musicDao.getPlaylistSongById(3).size());
        assertEquals(1, app().musicDao.getPlayCountForSong(songs.get(2).getSongId(), 4));
    }

    @Test
    public void playsAreRecordedAsRecentAndCounted() {
        play(songs.get(0).getSongId(), true);
        MusicService.playNextSong(app());
        MusicService.playPreviousSong(app());
        // Song 0 played twice and song 1 once, so recents hold those two, with song 0 newest.
        assertEquals(titles(songs.subList(0, 2)), titles(await(app().musicDao.getRecentPlayedSong(3))).stream().sorted().collect(Collectors.toList()));
        assertEquals(songs.get(0).getTitle(), await(app().musicDao.getRecentPlayedSong(3)).get(0).getTitle());
        List<Song> most = await(app().musicDao.getMostPlayedSong(4));
        assertEquals(songs.get(0).getTitle(), most.get(0).getTitle());
        // The play counts are 2 for song 0 and 1 for song 1.
        assertEquals(2, most.get(0).getPlayCount());
        assertEquals(1, most.get(1).getPlayCount());
    }

    @Test
    public void favouriteTogglesPlaylistOne() {
        play(songs.get(3).getSongId(), true);
        assertFalse(MusicService.isFavourite);
        MusicService.toggleFavourite(app());
        assertTrue(MusicService.isFavourite);
        // Favouriting puts the song into playlist 1, and toggling again removes it.
        assertEquals(songs.get(3).getTitle(), app().musicDao.getPlaylistSongById(1).get(0).getTitle());
        MusicService.toggleFavourite(app());
        assertFalse(MusicService.isFavourite);
        assertTrue(app().musicDao.getPlaylistSongById(1).isEmpty());
    }

    @Test
    public void queueFilesAndPrefsAreWrittenAndReadBack() {
        play(songs.get(4).getSongId(), true);
        PlaybackPrefs prefs = new PlaybackPrefs();
        // Playing index 4 stores its neighbours, 5 as next and 3 as previous.
        assertEquals(songs.get(5).getSongId(), prefs.getNextSongId(app()));
        assertEquals(songs.get(3).getSongId(), prefs.getPreviousSongId(app()));
        assertEquals(songs.get(4).getTitle(), prefs.getCurrentTitle(app()));

        MusicService.saveQueue(PlaybackQueue.shuffleQueue, songs.get(4).getSongId());
        java.util.Collections.reverse(PlaybackQueue.shuffleQueue);
        play(songs.get(4).getSongId(), true);
        // The original queue file keeps the order saved before the reversal, while the shuffle
        // file holds the reversed queue used by the later play.
        assertEquals(titles(songs), titles(Utils.loadSongs("OriginalQueue.json")));
        List<Song> reversed = new ArrayList<>(songs);
        java.util.Collections.reverse(reversed);
        assertEquals(titles(reversed), titles(Utils.loadSongs("shuffleQueue.json")));
        // Reversing a list of six moves index 4 to 6 - 1 - 4 = 1.
        assertEquals(1, MusicService.currentIndex);
    }

    @Test
    public void effectsTakeTheStoredEqualizerSettings() {
        app().getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE).edit().putBoolean("Switch", true)
                .putInt("tabPos", 0).putInt("seek_1", 1800).putInt("seek_5", 1000).putInt("BassBoost", 600)
                .putInt("virtualize", 300).putInt("reverbPos", 4).commit();
        play(songs.get(0).getSongId(), true);
        assertTrue(MusicService.equalizer.getEnabled());
        // Stored band values are offsets from 1500: seek 1800 applies as 300 mB and seek 1000 as
        // -500 mB.
        assertEquals(300, MusicService.equalizer.getBandLevel((short) 0));
        assertEquals(-500, MusicService.equalizer.getBandLevel((short) 4));
        // Bass boost and virtualizer strengths pass through unchanged, and reverbPos selects
        // reverb preset 4.
        assertEquals(600, MusicService.bassBoost.getRoundedStrength());
        assertEquals(300, MusicService.virtualizer.getRoundedStrength());
        assertEquals(4, MusicService.presetReverb.getPreset());
        // The effects attach to the media player's own audio session.
        assertEquals(MusicService.mediaPlayer.getAudioSessionId(), MusicService.getAudioSessionId());

        app().getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE).edit().putBoolean("Switch", false).putInt("tabPos", 3).commit();
        MusicService.applyEqualizerSettings(app());
        assertFalse(MusicService.bassBoost.getEnabled());
        // With the switch off, bass boost is turned off, yet tab 3 still selects preset 2.
        assertEquals("tab 3 is preset 2", 2, MusicService.equalizer.getCurrentPreset());
    }

    /** The widget follows the service's broadcasts; its buttons reach the service. */
    @Test
    public void widgetShowsTheSongAndItsButtonsReachTheService() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // Only the 4x1 widget's view is inspected, though a 4x4 widget is also installed.
        int id = widgets.createWidget(Widget4x1.class, R.layout.widget4x1);
        widgets.createWidget(Widget4x4.class, R.layout.widget4x4);
        play(songs.get(0).getSongId(), true);
        idleMain();
        View view = widgets.getViewFor(id);
        assertEquals(songs.get(0).getTitle(), ((TextView) view.findViewById(R.id.song_name)).getText().toString());
        // The tap-to-start hint is hidden once a song is playing.
        assertEquals(View.GONE, view.findViewById(R.id.txtTapToStartMusic).getVisibility());

        Widget4x1 provider = new Widget4x1();
        // Widget button intents go straight to onReceive; each Play_Pause intent flips the playing
        // state.
        provider.onReceive(app(), new Intent("ACTION_Play_Pause"));
        assertFalse(MusicService.isPlaying);
        provider.onReceive(app(), new Intent("ACTION_Play_Pause"));
        assertTrue(MusicService.isPlaying);
        provider.onReceive(app(), new Intent("ACTION_Next"));
        assertEquals(songs.get(1).getTitle(), title());
        provider.onReceive(app(), new Intent("ACTION_PREVIOUS"));
        assertEquals(songs.get(0).getTitle(), title());
        provider.onReceive(app(), new Intent("ACTION_FAVOURITE"));
        assertTrue(MusicService.isFavourite);

        provider.onReceive(app(), new Intent("ACTION_SHUFFLE"));
        // Shuffle goes through a service start, so pending services run first. The original queue
        // keeps library order, and playback moves to the new first song.
        runServices();
        assertEquals(titles(songs), titles(PlaybackQueue.originalQueue));
        assertEquals(PlaybackQueue.shuffleQueue.get(0).getTitle(), title());
        idleMain();
        assertEquals(title(), ((TextView) widgets.getViewFor(id).findViewById(R.id.song_name)).getText().toString());

        // After the service is destroyed and the looper idles, the widget shows the tap-to-start
        // hint again.
        service.destroy();
        service = null;
        idleMain();
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.txtTapToStartMusic).getVisibility());
        assertNotNull(new ComponentName(app(), Widget4x4.class));
    }
}
