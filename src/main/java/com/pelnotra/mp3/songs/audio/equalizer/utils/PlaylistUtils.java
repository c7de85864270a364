package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

/** Playlist edits shared by the screens: adding songs and naming playlists. */
public class PlaylistUtils {

    public interface OnNameChosen {
        void onNameChosen(String name);
    }

    /** A new row of the song for a playlist (Song rows belong to one playlist each). */
    public static Song copyForPlaylist(Song song, long playlistId) {
        Song copy = new Song();
        copy.setPlaylistId(playlistId);
        copy.setSongId(song.getSongId());
        copy.setTitle(song.getTitle());
        copy.setAudioPath(song.getAudioPath());
        copy.setAlbumArt(song.getAlbumArt());
        copy.setAlbum(song.getAlbum());
        copy.setArtist(song.getArtist());
        copy.setGenre(song.getGenre());
        copy.setFolderName(song.getFolderName());
        copy.setAlbumPath(song.getAlbumPath());
        copy.setDuration(song.getDuration());
        copy.setHide(song.getHide());
        return copy;
    }

    /** Appends the song to the playlist unless it is already there. Safe off the UI thread. */
    public static void addSongToPlaylist(long playlistId, Song song, MyApplication app, Activity activity) {
        if (!app.musicDao.checkSongAvailable(song.getAudioPath(), playlistId)) {
            Song row = copyForPlaylist(song, playlistId);
            row.setShortingOrder(app.musicDao.getMaxShortingOrder(playlistId) + 1);
            app.musicDao.insertSong(row);
        }
    }

    /** Asks for a name, makes the playlist and puts the song in it. */
    public static void createPlaylistWithSong(Activity activity, MyApplication app, Song song) {
        askPlaylistName(activity, app, null, name -> {
            Playlist playlist = new Playlist();
            playlist.setPlaylistName(name);
            long id = app.musicDao.insertPlaylist(playlist);
            addSongToPlaylist(id, song, app, activity);
            Toast.makeText(activity, activity.getString(R.string.strSongAddedSuccess), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * A name dialog: an empty name or one another playlist has is refused with a message and the
     * dialog stays open; a valid name goes to the callback.
     */
    public static AlertDialog askPlaylistName(Activity activity, MyApplication app, String current, OnNameChosen callback) {
        EditText input = new EditText(activity);
        input.setId(R.id.playlistNameInput);
        input.setHint(R.string.strPlaylistName);
        input.setSingleLine(true);
        if (current != null) {
            input.setText(current);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(current == null ? R.string.strNewPlaylist : R.string.strRenamePlaylist)
                .setView(input)
                .setPositiveButton(R.string.strOk, null)
                .setNegativeButton(R.string.strCancel, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(activity, R.string.strEnterPlaylistName, Toast.LENGTH_SHORT).show();
            } else if (!name.equals(current) && app.musicDao.checkSameName(name)) {
                Toast.makeText(activity, R.string.strPlaylistExists, Toast.LENGTH_SHORT).show();
            } else {
                callback.onNameChosen(name);
                dialog.dismiss();
            }
        }));
        dialog.show();
        return dialog;
    }
}
