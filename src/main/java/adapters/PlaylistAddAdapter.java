/*
 * Shows songs as checkable rows and gathers the picked ones for one playlist. Each bind draws the
 * row through SongAdapter.bindSong, then ties the checkbox to the selected map and tells the
 * listener whether anything is picked. setSongs, selectAll and deselectAll change the picks and
 * redraw. refresh writes each picked song to the playlist through PlaylistUtils and then empties
 * the picks.
 */
package adapters;

import android.content.Context;
import android.view.View;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Songs to pick for a playlist, a checkbox each; refresh() adds the picked ones. */
public class PlaylistAddAdapter extends RowAdapter<Song> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean isAnyItemSelected);
    }

    private final Context context;
    private final long playlistId;
    /** The picked songs by id, in the order picked: a reload brings new Song objects for the same songs. */
    private final Map<String, Song> selected = new LinkedHashMap<>();

    private final OnSelectionChangedListener listener;

    public PlaylistAddAdapter(Context context, long playlistId, OnSelectionChangedListener listener) {
        // The base binder can be null because onBindViewHolder is overridden here and never calls
        // it.
        super(null);
        this.context = context;
        this.playlistId = playlistId;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Song song = items.get(position);
        SongAdapter.bindSong(context, holder, song);
        holder.check.setVisibility(View.VISIBLE);
        // The old listener is removed before setChecked, so a recycled row does not fire it and
        // change the picks of the song it showed before.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selected.containsKey(song.getSongId()));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selected.put(song.getSongId(), song);
            } else {
                selected.remove(song.getSongId());
            }
            listener.onSelectionChanged(!selected.isEmpty());
        });
        // Tapping the row toggles the box, which runs the listener above, so a row tap and a box
        // tap update the picks the same way.
        holder.itemView.setOnClickListener(v -> holder.check.toggle());
    }

    public void setSongs(List<Song> songs) {
        // Drops picks whose song id is not in the new list. For example, picks {a, b} with a new
        // list [b, c] leave {b}.
        selected.keySet().retainAll(songs.stream().map(Song::getSongId).collect(Collectors.toSet()));
        setItems(songs);
    }

    public void selectAll() {
        for (Song song : items) {
            selected.putIfAbsent(song.getSongId(), song);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // An empty list never counts as all selected. Otherwise the number of picks is compared
        // with the number of rows.
        return !items.isEmpty() && selected.size() == items.size();
    }

    /** Adds the picked songs to the playlist; the screen's list then reloads without them. */
    public void refresh() {
        MyApplication app = (MyApplication) context.getApplicationContext();
        for (Song song : selected.values()) {
            PlaylistUtils.addSongToPlaylist(playlistId, song, app, null);
        }
        selected.clear();
        listener.onSelectionChanged(false);
    }
}
