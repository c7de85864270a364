/*
 * Shows the play queue by mapping MusicService's current-song LiveData to a copy of
 * PlaybackQueue.shuffleQueue. The list is therefore rebuilt each time the song changes, not when
 * the queue alone changes.
 */
package fragments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import java.util.ArrayList;
import java.util.List;

import adapters.RowAdapter;
import adapters.SongAdapter;

/** The play queue in play order, the playing song marked; a tap plays that song. */
public class QueueFragment extends LibraryFragment<Song> {
    @Override
    protected LiveData<List<Song>> source(MyApplication app) {
        return Transformations.map(MusicService.currentSongLiveData, song -> {
            List<Song> rows = new ArrayList<>();
            if (!PlaybackQueue.shuffleQueue.isEmpty()) {
                // A null header row leads only a non-empty queue, so an empty queue yields no rows
                // and the empty text.
                rows.add(null);
                rows.addAll(PlaybackQueue.shuffleQueue);
            }
            return rows;
        });
    }

    @Override
    protected RowAdapter<Song> createAdapter() {
        return new SongAdapter(requireContext(), songId -> MusicService.start(requireContext(), songId), (songId, position) -> {
        }) {
            @Override
            public void onBindViewHolder(Holder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Position 0 is the header. Every song row hides its options button, and the
                // options callback above does nothing.
                if (position > 0) {
                    holder.action.setVisibility(android.view.View.GONE);
                }
            }
        };
    }
}
