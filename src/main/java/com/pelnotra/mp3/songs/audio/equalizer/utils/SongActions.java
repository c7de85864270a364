/*
 * Builds the options sheet for one song and either carries out each action or starts it. Actions
 * that need a system screen go through startForResult or startIntentSenderForResult, so the answer
 * returns to the fragment when one is given and to the activity otherwise. deleteSong and
 * setAsRingtone are public and take an optional callback that runs on success. deleteSong keeps
 * the shared PlaybackQueue and MusicService.currentIndex in step when a song disappears. The
 * chosen playlist goes back to the caller's OnPlaylistSelectListener instead of being added here.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapters.PlaylistAdapter;

/**
 * The per-song options sheet and what it starts. Requests go out from the fragment when one is
 * given, else from the activity, whose onActivityResult then continues: 100 delete, 1 ringtone
 * (write-settings screen), 200 cover pick (then crop 69 and the tag editor).
 */
public class SongActions {
    public static final int REQUEST_DELETE = 100, REQUEST_WRITE_SETTINGS = 1, REQUEST_PICK_COVER = 200;
    /**
     * Playlists with ids 1 to 4 are excluded from the picker.
     */
    private static final List<Integer> BUILT_IN_PLAYLISTS = Arrays.asList(1, 2, 3, 4);

    /**
     * Add to playlist, change cover and edit tags, set as ringtone, delete, and remove from this
     * playlist when the song is shown in one.
     */
    public static BottomSheetDialog showSongOptions(Fragment fragment, Activity activity, Song song, MyApplication app,
                                                    PlaylistAdapter.OnPlaylistSelectListener listener, boolean fromPlaylist, long playlistId) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(R.layout.bottomsheet_song_options);
        // Each option closes the sheet first so it is not left open behind the next sheet, dialog
        // or screen.
        sheet.findViewById(R.id.optionAddToPlaylist).setOnClickListener(v -> {
            sheet.dismiss();
            showPlaylistPicker(activity, app, listener);
        });
        sheet.findViewById(R.id.optionEditTags).setOnClickListener(v -> {
            sheet.dismiss();
            // The song is not put into the intent; the picked image returns under
            // REQUEST_PICK_COVER.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startForResult(fragment, activity, pick, REQUEST_PICK_COVER);
        });
        sheet.findViewById(R.id.optionRingtone).setOnClickListener(v -> {
            sheet.dismiss();
            // When the write-settings permission is missing, the user is sent to this app's
            // settings page and the ringtone is not set now.
            if (Settings.System.canWrite(activity)) {
                setAsRingtone(activity, song, null);
            } else {
                Intent settings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                startForResult(fragment, activity, settings, REQUEST_WRITE_SETTINGS);
            }
        });
        sheet.findViewById(R.id.optionDelete).setOnClickListener(v -> {
            sheet.dismiss();
            requestDelete(fragment, activity, song, app);
        });
        View remove = sheet.findViewById(R.id.optionRemoveFromPlaylist);
        // The listener is set in both cases, but a GONE view cannot be tapped, so playlistId is
        // only used when fromPlaylist is true.
        remove.setVisibility(fromPlaylist ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(v -> {
            sheet.dismiss();
            app.musicDao.removeSongFromPlaylist(playlistId, song.getAudioPath());
        });
        sheet.show();
        return sheet;
    }

    private static void startForResult(Fragment fragment, Activity activity, Intent intent, int requestCode) {
        // A fragment's own startActivityForResult delivers the result to that fragment's
        // onActivityResult, not the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** "New playlist" and the user's playlists; the choice goes to the listener. */
    private static void showPlaylistPicker(Activity activity, MyApplication app, PlaylistAdapter.OnPlaylistSelectListener listener) {
        BottomSheetDialog picker = new BottomSheetDialog(activity);
        picker.setContentView(R.layout.bottomsheet_playlists);
        PlaylistAdapter adapter = new PlaylistAdapter(playlistId -> {
            picker.dismiss();
            listener.onSongAddRequested(playlistId);
        });
        RecyclerView list = picker.findViewById(R.id.rvPlaylists);
        list.setAdapter(adapter);
        // The cast requires the activity to be a LifecycleOwner. The observation lasts as long as
        // the activity rather than the sheet, and every change rebuilds the whole row list.
        app.musicDao.getPlaylistsExcludingIds(BUILT_IN_PLAYLISTS).observe((LifecycleOwner) activity, playlists -> {
            // A blank Playlist is placed first, ahead of the user's playlists, for the "New
            // playlist" entry.
            List<Playlist> rows = new ArrayList<>(Collections.singletonList(new Playlist()));
            rows.addAll(playlists);
            adapter.setItems(rows);
        });
        picker.show();
    }

    private static Uri mediaUri(Song song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(song.getSongId()));
    }

    /** From API 30 the system asks the user first (request 100); before that the song goes at once. */
    private static void requestDelete(Fragment fragment, Activity activity, Song song, MyApplication app) {
        // createDeleteRequest exists from API 30 on, so older versions delete the file directly.
        if (Build.VERSION.SDK_INT < 30) {
            deleteSong(song, activity, null, app);
            return;
        }
        PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(), Collections.singletonList(mediaUri(song)));
        try {
            if (fragment != null) {
                // The Fragment variant takes an extra options Bundle (null here); either way, the
                // answer comes back as REQUEST_DELETE.
                fragment.startIntentSenderForResult(request.getIntentSender(), REQUEST_DELETE, null, 0, 0, 0, null);
            } else {
                activity.startIntentSenderForResult(request.getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
            }
        } catch (IntentSender.SendIntentException e) {
            // If the request cannot be sent, the song is left untouched.
            Toast.makeText(activity, R.string.strPermissionDenied, Toast.LENGTH_SHORT).show();
        }
    }

    /** Takes the song out of every playlist and the play queues, and removes its file if still there. */
    public static void deleteSong(Song song, Activity activity, Runnable onDone, MyApplication app) {
        // The file goes first. If it exists and cannot be deleted, the database and queues stay as
        // they are. A file that is already gone, such as after the system delete, passes straight
        // on to the cleanup.
        File file = new File(song.getAudioPath());
        if (file.exists() && !file.delete()) {
            Toast.makeText(activity, R.string.strPermissionDenied, Toast.LENGTH_SHORT).show();
            return;
        }
        app.musicDao.deleteSong(song.getAudioPath());
        // Each copy taken out before the playing song moves it one place up.
        MusicService.currentIndex -= PlaybackQueue.shuffleQueue.stream().limit(MusicService.currentIndex)
                .filter(queued -> queued.getSongId().equals(song.getSongId())).count();
        // The count above must be taken before this removal, while indexes still match the old
        // queue. Queue [A, B, A, C] playing C at 3 with A deleted has two copies before 3, so the
        // index becomes 1, which is C in [B, C]. Deleting the playing song itself, as with [A, B,
        // C] at 1 deleting B, leaves index 1 on C.
        PlaybackQueue.shuffleQueue.removeIf(queued -> queued.getSongId().equals(song.getSongId()));
        // originalQueue has no index into it, so its copies are simply dropped.
        PlaybackQueue.originalQueue.removeIf(queued -> queued.getSongId().equals(song.getSongId()));
        if (onDone != null) {
            // Reached only after the file was removed or was already missing.
            onDone.run();
        }
    }

    /** Makes the song the phone's ringtone; needs the write-settings permission. */
    public static void setAsRingtone(Activity activity, Song song, Runnable onDone) {
        // Without the permission, nothing changes and onDone does not run.
        if (!Settings.System.canWrite(activity)) {
            Toast.makeText(activity, R.string.strPermissionDenied, Toast.LENGTH_SHORT).show();
            return;
        }
        // The MediaStore content URI, not the file path, is stored as the default ringtone.
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, mediaUri(song));
        Toast.makeText(activity, R.string.strRingtoneSet, Toast.LENGTH_SHORT).show();
        if (onDone != null) {
            onDone.run();
        }
    }
}
