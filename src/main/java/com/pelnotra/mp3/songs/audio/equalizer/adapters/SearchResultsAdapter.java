/*
 * Turns a mixed list of search results into RecyclerView rows. getItemViewType marks each String
 * as a header (type 1, item_tab) and everything else as a row (type 0, item_row), and
 * onBindViewHolder fills a row according to the entry's class. updateDataSet replaces the list but
 * makes no notify call here, so the caller has to refresh the view. A song tap puts every song in
 * the current results into the shared PlaybackQueue and starts the service on the tapped one.
 * Album and artist taps open DirectoryOpenActivity with the chosen item as an extra.
 */
package com.pelnotra.mp3.songs.audio.equalizer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.DirectoryOpenActivity;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: a header row for each String, a row per song (a tap plays it among the songs
 * found), per album and per artist (a tap opens its songs, as in the library tabs).
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * Starts empty, so getItemCount is 0 before the first updateDataSet. An entry that is not a
     * String, Song, AlbumInfo or ArtistInfo is inflated as a row but matches no branch, so nothing
     * is bound to it.
     */
    private List<Object> results = new ArrayList<>();

    public SearchResultsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in positions and in
     * the queue that play builds.
     */
    public void updateDataSet(List<Object> results) {
        this.results = results;
    }

    @Override
    public int getItemViewType(int position) {
        // The value 1 picks the header layout in onCreateViewHolder; all non-String entries share
        // type 0.
        return results.get(position) instanceof String ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.item_tab : R.layout.item_row, parent, false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; views are
        // looked up by id on every bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = results.get(position);
        View row = holder.itemView;
        if (item instanceof String) {
            ((TextView) row.findViewById(R.id.tabTitle)).setText((String) item);
            // A header has no image or click listener, so binding stops here.
            return;
        }
        android.widget.ImageView image = row.findViewById(R.id.rowImage);
        TextView title = row.findViewById(R.id.rowTitle);
        TextView subtitle = row.findViewById(R.id.rowSubtitle);
        if (item instanceof Song) {
            Song song = (Song) item;
            Glide.with(activity).load(song.getAlbumPath()).placeholder(R.drawable.ic_music).error(R.drawable.ic_music).into(image);
            title.setText(song.getTitle());
            subtitle.setText(song.getArtist());
            // The listener is set on every bind because a recycled row still carries the listener
            // of the item it showed before.
            row.setOnClickListener(v -> play(song));
        } else if (item instanceof AlbumInfo) {
            AlbumInfo album = (AlbumInfo) item;
            image.setImageResource(R.drawable.ic_album_directory);
            title.setText(album.getAlbumName());
            subtitle.setText(album.getArtistName());
            row.setOnClickListener(v -> activity.startActivity(new Intent(activity, DirectoryOpenActivity.class)
                    .putExtra("directory", "albums").putExtra("albumSelect", album)));
        } else if (item instanceof ArtistInfo) {
            ArtistInfo artist = (ArtistInfo) item;
            image.setImageResource(R.drawable.ic_user_directory);
            title.setText(artist.getArtistName());
            // For example, an artist with 12 songs reads "12 " followed by the localized strSongs
            // text.
            subtitle.setText(artist.getSongCount() + " " + activity.getString(R.string.strSongs));
            row.setOnClickListener(v -> activity.startActivity(new Intent(activity, DirectoryOpenActivity.class)
                    .putExtra("directory", "artists").putExtra("ArtistSelect", artist)));
        }
    }

    private void play(Song song) {
        // Keeps only the songs, in result order, so the queue holds exactly what the search found:
        // results ["Songs", A, B, "Albums", X] give the queue [A, B].
        List<Song> songs = new ArrayList<>();
        for (Object result : results) {
            if (result instanceof Song) {
                songs.add((Song) result);
            }
        }
        // The new queue is in place before MusicService.start runs. originalQueue is emptied so
        // that no pre-shuffle order from an earlier queue remains.
        PlaybackQueue.shuffleQueue = songs;
        PlaybackQueue.originalQueue.clear();
        MusicService.start(activity, song.getSongId());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
