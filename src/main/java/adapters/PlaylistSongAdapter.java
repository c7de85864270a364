package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.Collections;
import java.util.List;

/**
 * A playlist's songs, newest first, under a header row (a null at index 0). A tap plays, the row's
 * button opens the options, and the handle drags the row; a drop saves the new order.
 */
public class PlaylistSongAdapter extends RowAdapter<Song> {

    public interface OnSongOptionsListener {
        void onSongOptionsClick(String songId, int position);
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    private final long playlistId;
    private final MyApplication app;

    @SuppressLint("ClickableViewAccessibility")
    public PlaylistSongAdapter(Context context, long playlistId, MyApplication app, OnSongOptionsListener optionsListener,
                               ItemClickHandler.OnSongClickListener clickListener, OnStartDragListener dragListener) {
        super((holder, song, position) -> {
            SongAdapter.bindSong(context, holder, song);
            holder.itemView.setOnClickListener(v -> clickListener.onSongClick(song.getSongId()));
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setOnClickListener(v -> optionsListener.onSongOptionsClick(song.getSongId(), holder.getAdapterPosition()));
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.dragHandle.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            });
        });
        this.playlistId = playlistId;
        this.app = app;
    }

    public void setSongs(List<Song> songs) {
        setItems(songs);
    }

    /** Moves a song row; the header row stays first. */
    public boolean onItemMove(int from, int to) {
        if (from < 1 || to < 1) {
            return false;
        }
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    /** Saves the shown order: the top song gets the highest `Shorting Order`. */
    public void saveOrder() {
        int count = items.size() - 1;
        for (int position = 1; position < items.size(); position++) {
            app.musicDao.updateShortingOrder(items.get(position).getAudioPath(), count - position + 1, playlistId);
        }
    }
}
