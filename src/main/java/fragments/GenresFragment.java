/*
 * Builds the genre tab: each song of a database query becomes one GenreInfo whose count comes from
 * a second query. LibraryFragment shows and searches those rows, and a tap sends the genre to
 * DirectoryOpenActivity.
 */
package fragments;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.DirectoryOpenActivity;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.GenreInfo;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import adapters.RowAdapter;

/** One row per genre with its song count; a tap opens the genre's songs. */
public class GenresFragment extends LibraryFragment<GenreInfo> {
    @Override
    protected LiveData<List<GenreInfo>> source(MyApplication app) {
        return Transformations.map(app.musicDao.getGenreViseData(2), songs -> {
            List<GenreInfo> genres = new ArrayList<>();
            for (Song song : songs) {
                GenreInfo genre = new GenreInfo();
                genre.GenreName = song.getGenre();
                // The count is the size of a full song list fetched for this genre, so every row
                // costs one extra query each time the source emits.
                genre.SongCount = app.musicDao.getSongByGenreName(song.getGenre(), 2).size();
                genres.add(genre);
            }
            return genres;
        });
    }

    /** Genres whose name holds the query, ignoring case. */
    @Override
    protected List<GenreInfo> filter(String query, List<GenreInfo> rows) {
        // A blank query never gets here, as LibraryFragment shows nothing for it. For " Rock " the
        // match text is "rock", which finds "Hard Rock", and rows with a null name are skipped
        // rather than throwing.
        String match = query.toLowerCase(Locale.ROOT).trim();
        return rows.stream().filter(genre -> genre.getGenreName() != null
                && genre.getGenreName().toLowerCase(Locale.ROOT).contains(match)).collect(Collectors.toList());
    }

    @Override
    protected RowAdapter<GenreInfo> createAdapter() {
        return new RowAdapter<>((holder, genre, position) -> {
            holder.image.setImageResource(R.drawable.ic_genre_directory);
            holder.title.setText(genre.getGenreName());
            holder.subtitle.setText(genre.getSongCount() + " " + getString(R.string.strSongs));
            // Sends the GenreInfo itself as "genresSelect", with "genres" naming the list type.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(requireContext(), DirectoryOpenActivity.class)
                    .putExtra("directory", "genres").putExtra("genresSelect", genre)));
        });
    }
}
