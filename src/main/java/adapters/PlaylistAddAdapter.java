package adapters;

import android.content.Context;
import android.view.View;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Songs to pick for a playlist, a checkbox each; refresh() adds the picked ones. */
public class PlaylistAddAdapter extends RowAdapter<Song> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean isAnyItemSelected);
    }

    private final Context context;
    private final long playlistId;
    private final Set<Song> selected = new LinkedHashSet<>();

    private final OnSelectionChangedListener listener;

    public PlaylistAddAdapter(Context context, long playlistId, OnSelectionChangedListener listener) {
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
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selected.contains(song));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selected.add(song);
            } else {
                selected.remove(song);
            }
            listener.onSelectionChanged(!selected.isEmpty());
        });
        holder.itemView.setOnClickListener(v -> holder.check.toggle());
    }

    public void setSongs(List<Song> songs) {
        selected.retainAll(songs);
        setItems(songs);
    }

    public void selectAll() {
        selected.addAll(items);
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return !items.isEmpty() && selected.size() == items.size();
    }

    /** Adds the picked songs to the playlist; the screen's list then reloads without them. */
    public void refresh() {
        MyApplication app = (MyApplication) context.getApplicationContext();
        for (Song song : selected) {
            PlaylistUtils.addSongToPlaylist(playlistId, song, app, null);
        }
        selected.clear();
        listener.onSelectionChanged(false);
    }
}
