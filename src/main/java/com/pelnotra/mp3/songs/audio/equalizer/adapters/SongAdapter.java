/*
 * Lists songs with title, artist and album art, and shows a visualizer on the row whose song is
 * playing. Each row has a popup menu of song actions. A row tap plays that adapter position and
 * then rebinds both the old and the new playing row. The static playingPosition is shared by every
 * instance and reset by each constructor. removeSong() only edits the list, so the caller decides
 * which notify call follows.
 */
package com.pelnotra.mp3.songs.audio.equalizer.adapters;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.Models_Class.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.PlaybackControl;
import com.pelnotra.mp3.songs.audio.equalizer.dialogs.AddToPlaylistDialog;
import com.pelnotra.mp3.songs.audio.equalizer.utils.MediaUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Navigator;
import com.pelnotra.mp3.songs.audio.equalizer.widgets.MusicVisualizer;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    /**
     * Static, so every SongAdapter instance reads and writes the same index.
     */
    public static int playingPosition;
    List<Song> songs;
    AppCompatActivity activity;

    public SongAdapter(AppCompatActivity activity, List<Song> songs) {
        this.songs = songs;
        this.activity = activity;

        // Seeds the index from the playback service so the first tap can refresh the row that was
        // playing before this adapter existed.
        playingPosition = PlaybackControl.getPlayingPosition();

    }

    /**
     * Each bind replaces the button's listener, so the captured position is the one from the
     * latest bind of this holder.
     */
    private void setPopupListener(final SongViewHolder holder, final int position) {
        holder.popupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final PopupMenu menu = new PopupMenu(activity, v);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_addto_queue:
                                // Wraps the single id in a one-element array, because the queue
                                // calls take arrays.
                                PlaybackControl.addToQueue(activity, new long[]{songs.get(position).id},
                                        -1, MediaUtils.SourceType.NA);
                                break;
                            case R.id.popup_song_play_next:
                                PlaybackControl.playNext(activity, new long[]{songs.get(position).id},
                                        -1, MediaUtils.SourceType.NA);
                                break;
                            case R.id.popup_song_addto_playlist:
                                AddToPlaylistDialog.newInstance(songs.get(position)).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                break;
                            case R.id.popup_song_goto_album:
                                Navigator.openAlbum(activity, songs.get(position).albumId);
                                break;
                            case R.id.popup_song_goto_artist:
                                Navigator.openArtist(activity, songs.get(position).artistId);
                                break;
                            case R.id.popup_song_share:
                                MediaUtils.shareSong(activity, songs.get(position).id);
                                break;
                            case R.id.popup_song_delete:

                                // Passes this adapter and the row position along with the id and
                                // title.
                                MediaUtils.showDeleteDialog(activity, songs.get(position).title,
                                        new long[]{songs.get(position).id}, SongAdapter.this, position);
                                break;
                            case R.id.popup_song_play:
                                // Queues the whole list from getSongIds() and starts at this row,
                                // so the index and the id array must come from the same list.
                                PlaybackControl.openQueue(activity,getSongIds(), position,-1,MediaUtils.SourceType.NA,false);

                        }
                        return false;
                    }
                });
                menu.inflate(R.menu.popup_song);
                menu.show();
            }
        });
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        Song currentSong = songs.get(position);
        holder.title.setText(currentSong.title);
        holder.artist.setText(currentSong.artistName);

        // Read on every bind, so rows reflect playback state only when rebound.
        final long id = PlaybackControl.getCurrentSongId();
        long currentSongId = currentSong.id;

                // Reset on every bind, because holders are recycled between rows.
                holder.title.setTextColor(Color.BLACK);

                // The visualizer is shown only when ids match and playback is running. Every other
                // row sets it to GONE, so a recycled holder does not carry it over.
                if (id == currentSongId &&
                        PlaybackControl.isPlaying()) {
                    holder.visualizer.setColor(R.color.Theme);
                    holder.visualizer.setVisibility(View.VISIBLE);
                } else {
                    holder.visualizer.setVisibility(View.GONE);
                }
        c.c.a.b.d_2 imageLoader = c.c.a.b.d_2.b();
        // The art URI is built from the song's albumId.
        String artUri = MediaUtils.getAlbumArtUri(currentSong.albumId).toString();
        c.c.a.b.c_2.b_2 options = new c.c.a.b.c_2.b_2();
        options.a(true);
        options.b(R.drawable.icon_play_music);
        options.c(true);
        imageLoader.a(artUri, holder.albumArt, options.a());

        setPopupListener(holder, position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, and getSongIds() then returns an empty array.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_timber1, null);

        return new SongViewHolder(v);
    }

    public long[] getSongIds() {

        // One id per row in list order. For example, songs with ids 5, 9 and 2 give {5, 9, 2}.
        long[] ret = new long[getItemCount()];

        for (int i = 0; i < getItemCount(); i++) {
            ret[i] = songs.get(i).id;
        }

        return ret;

    }

    /**
     * Sends no notify call, so RecyclerView sees the change only when the caller notifies it.
     */
    public void removeSong(int position) {
        songs.remove(position);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView title;
        protected TextView artist;
        protected ImageView albumArt;
        protected ImageView popupButton;
        private MusicVisualizer visualizer;

        public SongViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.song_title);
            artist = v.findViewById(R.id.song_artist);
            albumArt = (ImageView) v.findViewById(R.id.albumArt);
            popupButton = (ImageView) v.findViewById(R.id.popup_menu);
            visualizer = (MusicVisualizer) v.findViewById(R.id.visualizer);

            // The whole item view takes the row click, while the popup button has its own listener
            // set at bind time.
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Start playback after a short delay, then refresh the previous and the clicked row
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Passes only the adapter position to PlaybackControl; no song id is sent.
                    PlaybackControl.playAt(getAdapterPosition());

                    // This second delay makes the rebind happen about 150 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The old index must be notified before it is overwritten. If the
                            // playing row is 2 and row 5 is tapped, rows 2 and 5 rebind and
                            // playingPosition becomes 5.
                            notifyItemChanged(playingPosition);
                            notifyItemChanged(getAdapterPosition());
                            playingPosition = getAdapterPosition();

                        }
                    }, 50);

                }
            }, 100);

        }
    }
}
