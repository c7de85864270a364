/*
 * Shows the library's songs and handles what a row asks for. LibraryFragment supplies the rows,
 * show() copies them into shown behind a null header, and SongAdapter positions index shown
 * directly. The options button records the song in selected, which the playlist callback and
 * onActivityResult use once a dialog or another activity answers. FavouritesFragment reuses all of
 * this with another source.
 */
package fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.Edit_Tag_Activity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.SongActions;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import adapters.PlaylistAdapter;
import adapters.RowAdapter;
import adapters.SongAdapter;

/**
 * All songs of the library by name, under a header row. A tap plays the list from that song; the
 * row's button opens the song's options, whose results come back here.
 */
public class SongsFragment extends LibraryFragment<Song> implements SongAdapter.OnSongClickListener,
        SongAdapter.OnSongOptionClickListener, PlaylistAdapter.OnPlaylistSelectListener {
    /**
     * The adapter's list, header included; it is reused and refilled on each show.
     */
    private final List<Song> shown = new ArrayList<>();
    private Song selected;

    @Override
    protected LiveData<List<Song>> source(MyApplication app) {
        return app.musicDao.getNameViseSongLive(2);
    }

    @Override
    protected RowAdapter<Song> createAdapter() {
        return new SongAdapter(requireContext(), this, this);
    }

    @Override
    protected List<Song> filter(String query, List<Song> rows) {
        return Utils.searchSongs(query, rows);
    }

    /** The header row (null) first, as SongAdapter expects. */
    @Override
    protected void show(List<Song> songs) {
        // An empty list stays empty with no header, so LibraryFragment's empty text shows.
        shown.clear();
        if (!songs.isEmpty()) {
            shown.add(null);
            shown.addAll(songs);
        }
        super.show(shown);
    }

    @Override
    public void playSong(String songId) {
        // Copies shown without its header at index 0 into a new list, so later edits to shown
        // leave the queue alone. originalQueue is emptied as well.
        PlaybackQueue.shuffleQueue = new ArrayList<>(shown.subList(1, shown.size()));
        PlaybackQueue.originalQueue.clear();
        // Inside MainActivity playback goes through the activity; elsewhere the service is started
        // directly with the song id.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).playSong(songId);
        } else {
            MusicService.start(requireContext(), songId);
        }
    }

    @Override
    public void showSongOptions(String songId, int position) {
        // position is an index into shown, header included, so no offset is needed.
        selected = shown.get(position);
        SongActions.showSongOptions(this, requireActivity(), selected, app(), this, false, 0);
    }

    @Override
    public void onSongAddRequested(long playlistId) {
        if (playlistId > 0) {
            Song song = selected;
            MyApplication app = app();
            Activity activity = requireActivity();
            // song, app and activity are read on the UI thread first. The insert runs on a new
            // single-thread executor, and the toast is posted back to the UI thread.
            Executors.newSingleThreadExecutor().execute(() -> {
                PlaylistUtils.addSongToPlaylist(playlistId, song, app, activity);
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.strSongAddedSuccess, Toast.LENGTH_SHORT).show());
            });
        } else {
            // A playlistId of 0 or below means making a new playlist holding the selected song.
            PlaylistUtils.createPlaylistWithSong(requireActivity(), app(), selected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delete waits for RESULT_OK, while the write-settings return sets the ringtone whatever
        // the result code.
        if (requestCode == SongActions.REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
            SongActions.deleteSong(selected, requireActivity(), null, app());
        } else if (requestCode == SongActions.REQUEST_WRITE_SETTINGS) {
            SongActions.setAsRingtone(requireActivity(), selected, null);
        } else if (requestCode == SongActions.REQUEST_PICK_COVER && data != null && data.getData() != null) {
            // The picked image is cropped square into a timestamp-named file in the cache
            // directory, and the crop result returns to this fragment's onActivityResult.
            UCrop.of(data.getData(), Uri.fromFile(new File(requireContext().getCacheDir(), "CroppedImage" + System.currentTimeMillis() + ".jpg")))
                    .withAspectRatio(1, 1).start(requireContext(), this);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Intent edit = new Intent(requireContext(), Edit_Tag_Activity.class);
            edit.putExtra("CoverImage", String.valueOf(UCrop.getOutput(data)));
            edit.putExtra("Song", selected);
            startActivity(edit);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(requireContext(), "" + UCrop.getError(data), Toast.LENGTH_SHORT).show();
        }
    }
}
