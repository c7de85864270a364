package adapters;

import android.view.View;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.R;

/**
 * The playlists a song can be added to: "New playlist" first (id 0), then the user's playlists.
 */
public class PlaylistAdapter extends RowAdapter<Playlist> {

    public interface OnPlaylistSelectListener {
        /** A positive id adds the song to that playlist; 0 asks for a new playlist. */
        void onSongAddRequested(long playlistId);
    }

    public PlaylistAdapter(OnPlaylistSelectListener listener) {
        super((holder, playlist, position) -> {
            holder.image.setImageResource(R.drawable.ic_playlist_directory);
            holder.title.setText(playlist.getId() == 0 ? holder.itemView.getContext().getString(R.string.strNewPlaylist) : playlist.getPlaylistName());
            holder.subtitle.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onSongAddRequested(playlist.getId()));
        });
    }
}
