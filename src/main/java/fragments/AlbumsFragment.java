/*
 * Supplies LibraryFragment with album data. source returns LiveData of AlbumInfo from the DAO for
 * argument 2, the same value the searchers pass. filter narrows the rows by query through
 * Utils.searchAlbums, and createAdapter returns a RowAdapter whose binder fills each row. A tap
 * opens DirectoryOpenActivity with "directory" set to "albums" and the AlbumInfo under
 * "albumSelect", the same extras SearchResultsAdapter sends.
 */
package fragments;

import android.content.Intent;

import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.DirectoryOpenActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import java.util.List;

import adapters.RowAdapter;

/** One row per album with its artist and song count; a tap opens the album's songs. */
public class AlbumsFragment extends LibraryFragment<AlbumInfo> {
    @Override
    @SuppressWarnings("unchecked")
    protected LiveData<List<AlbumInfo>> source(MyApplication app) {
        return app.musicDao.getAlbumInfoList(2);
    }

    @Override
    protected List<AlbumInfo> filter(String query, List<AlbumInfo> rows) {
        return Utils.searchAlbums(query, rows);
    }

    @Override
    protected RowAdapter<AlbumInfo> createAdapter() {
        return new RowAdapter<>((holder, album, position) -> {
            // Glide.with(this) ties the load to the fragment's lifecycle; the album icon shows
            // while loading and when the path fails to load.
            Glide.with(this).load(album.getAlbumPath()).placeholder(R.drawable.ic_album_directory)
                    .error(R.drawable.ic_album_directory).into(holder.image);
            holder.title.setText(album.getAlbumName());
            // An album by X with 8 songs reads "X · 8 " followed by strSongs.
            holder.subtitle.setText(album.getArtistName() + " · " + album.getSongCount() + " " + getString(R.string.strSongs));
            // requireContext throws if the fragment is no longer attached when the click arrives.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(requireContext(), DirectoryOpenActivity.class)
                    .putExtra("directory", "albums").putExtra("albumSelect", album)));
        });
    }
}
