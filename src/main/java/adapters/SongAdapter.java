package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;

import java.util.List;

/**
 * Songs with a header row at index 0 (a null entry), so positions match the caller's list. A tap
 * plays the song, the row's button opens its options; the playing song is shown in bold.
 */
public class SongAdapter extends RowAdapter<Song> {

    public interface OnSongClickListener {
        void playSong(String songId);
    }

    public interface OnSongOptionClickListener {
        void showSongOptions(String songId, int position);
    }

    public SongAdapter(Context context, OnSongClickListener clickListener, OnSongOptionClickListener optionListener) {
        super((holder, song, position) -> {
            bindSong(context, holder, song);
            holder.itemView.setOnClickListener(v -> clickListener.playSong(song.getSongId()));
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setOnClickListener(v -> optionListener.showSongOptions(song.getSongId(), position));
        });
    }

    public void setSongList(List<Song> songs) {
        setItems(songs);
    }

    /** Picture, title (bold while it plays) and artist of a song row. */
    static void bindSong(Context context, RowAdapter.Holder holder, Song song) {
        Glide.with(context).load(song.getAlbumPath()).placeholder(R.drawable.ic_music).error(R.drawable.ic_music).into(holder.image);
        holder.title.setText(song.getTitle());
        boolean playing = MusicService.currentSong != null && song.getSongId().equals(MusicService.currentSong.getSongId());
        holder.title.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
        holder.subtitle.setText(song.getArtist());
    }
}
