/*
 * Builds the artist tab: a database query's songs are turned into artist summaries, which
 * LibraryFragment shows and filters, and each row is drawn by a RowAdapter binder that starts
 * DirectoryOpenActivity for its artist.
 */
package fragments;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.DirectoryOpenActivity;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import adapters.RowAdapter;

/** One row per artist with album and song counts; a tap opens the artist's songs. */
public class ArtistsFragment extends LibraryFragment<ArtistInfo> {
    @Override
    protected LiveData<List<ArtistInfo>> source(MyApplication app) {
        return Transformations.map(app.musicDao.getArtistWiseData(2), songs -> {
            List<ArtistInfo> artists = new ArrayList<>();
            for (Song song : songs) {
                // One artist lookup runs per song the query returns, inside the map, each time the
                // query emits. A null lookup drops that song, so the list can hold fewer rows than
                // the query had songs.
                ArtistInfo artist = app.musicDao.getArtistInfo(2, song.getArtist());
                if (artist != null) {
                    artists.add(artist);
                }
            }
            return artists;
        });
    }

    @Override
    protected List<ArtistInfo> filter(String query, List<ArtistInfo> rows) {
        return Utils.searchArtists(query, rows);
    }

    @Override
    protected RowAdapter<ArtistInfo> createAdapter() {
        return new RowAdapter<>((holder, artist, position) -> {
            holder.image.setImageResource(R.drawable.ic_user_directory);
            holder.title.setText(artist.getArtistName());
            holder.subtitle.setText(artist.getAlbumCount() + " " + getString(R.string.albums) + " · "
                    + artist.getSongCount() + " " + getString(R.string.strSongs));
            // The whole ArtistInfo goes as the "ArtistSelect" extra, with "artists" telling
            // DirectoryOpenActivity which kind of list to open.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(requireContext(), DirectoryOpenActivity.class)
                    .putExtra("directory", "artists").putExtra("ArtistSelect", artist)));
        });
    }
}
