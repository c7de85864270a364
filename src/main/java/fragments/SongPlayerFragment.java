/*
 * Drives the now-playing screen from MusicService's static fields. The current-song LiveData
 * redraws art and text. A main-thread Runnable reposts itself every 500 ms from onResume until
 * onPause, refreshing play state, favourite icon, seek bar and times. Button handlers call
 * MusicService and then refresh at once instead of waiting for the next poll. The seek bar writes
 * back to the player only on user drags.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.Equalizer_Activity;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import java.util.Collections;
import java.util.Locale;

/**
 * The playing song: art, title, artist, position and length with a seek bar, play/pause, next,
 * previous, shuffle, favourite and the equalizer. Follows MusicService's song and polls its player.
 */
public class SongPlayerFragment extends Fragment {
    /**
     * Bound to the main looper, so poll and its view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView albumArt;
    private TextView title, artist, position, duration;
    private SeekBar seekBar;
    private ImageButton playPause, favourite;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refreshState();
            // Reposting itself makes the loop; it stops only when onPause removes it.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_player, container, false);
        albumArt = view.findViewById(R.id.playerAlbumArt);
        title = view.findViewById(R.id.playerTitle);
        artist = view.findViewById(R.id.playerArtist);
        position = view.findViewById(R.id.playerPosition);
        duration = view.findViewById(R.id.playerDuration);
        seekBar = view.findViewById(R.id.playerSeekBar);
        playPause = view.findViewById(R.id.btnPlayerPlayPause);
        favourite = view.findViewById(R.id.btnPlayerFavourite);
        playPause.setOnClickListener(v -> {
            if (MusicService.isPlaying) {
                MusicService.pauseSong(requireContext());
            } else {
                MusicService.resumeSong(requireContext());
            }
            refreshState();
        });
        view.findViewById(R.id.btnPlayerNext).setOnClickListener(v -> MusicService.playNextSong(requireContext()));
        view.findViewById(R.id.btnPlayerPrevious).setOnClickListener(v -> MusicService.playPreviousSong(requireContext()));
        view.findViewById(R.id.btnPlayerShuffle).setOnClickListener(v -> shuffle());
        favourite.setOnClickListener(v -> {
            MusicService.toggleFavourite(requireContext());
            refreshState();
        });
        view.findViewById(R.id.btnPlayerEqualizer).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), Equalizer_Activity.class)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. The setProgress call in refreshState also fires this
                // listener, and without the check each poll would seek the player to where it
                // already is.
                if (fromUser && MusicService.mediaPlayer != null && MusicService.isRunning) {
                    MusicService.mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Tied to the view's lifecycle owner so updates stop with the view; a null song is ignored
        // in showSong.
        MusicService.currentSongLiveData.observe(getViewLifecycleOwner(), this::showSong);
        return view;
    }

    /** Shuffles the queue (its order before is kept as the original) and goes on with the same song. */
    private void shuffle() {
        Song current = MusicService.currentSong;
        // Nothing to shuffle without a current song or with an empty queue.
        if (current == null || PlaybackQueue.shuffleQueue.isEmpty()) {
            return;
        }
        // saveQueue must run before Collections.shuffle, since the shuffle reorders this same list
        // object in place. queueReordered comes last, once the new order exists.
        MusicService.saveQueue(PlaybackQueue.shuffleQueue, current.getSongId());
        Collections.shuffle(PlaybackQueue.shuffleQueue);
        MusicService.queueReordered();
    }

    private void showSong(Song song) {
        if (song == null) {
            return;
        }
        Glide.with(this).load(song.getAlbumPath()).placeholder(R.drawable.ic_music).error(R.drawable.ic_music).into(albumArt);
        title.setText(song.getTitle());
        artist.setText(song.getArtist());
        refreshState();
    }

    private void refreshState() {
        playPause.setImageResource(MusicService.isPlaying ? R.drawable.ic_pause_1 : R.drawable.ic_play_1);
        favourite.setImageResource(MusicService.isFavourite ? R.drawable.ic_favorite_fill_widget : R.drawable.ic_favourite_widget);
        // Times and seek bar change only while the service runs with a player; otherwise they keep
        // their last values.
        if (MusicService.isRunning && MusicService.mediaPlayer != null) {
            int length = MusicService.mediaPlayer.getDuration();
            int at = MusicService.mediaPlayer.getCurrentPosition();
            // A negative duration is clamped to 0 for the bar's maximum.
            seekBar.setMax(Math.max(length, 0));
            seekBar.setProgress(at);
            position.setText(time(at));
            duration.setText(time(length));
        }
    }

    private static String time(int millis) {
        // Negative input counts as 0. For 125000 ms, seconds is 125, giving "2:05", and
        // Locale.ROOT keeps the digits ASCII.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(poll);
    }

    @Override
    public void onPause() {
        // Removing the callback before super stops polling while the screen is not resumed;
        // onResume posts it again.
        handler.removeCallbacks(poll);
        super.onPause();
    }
}
