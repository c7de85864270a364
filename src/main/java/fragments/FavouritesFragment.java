package fragments;

import androidx.lifecycle.LiveData;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.List;

/** The Favourites playlist (1); a tap plays it from that song. */
public class FavouritesFragment extends SongsFragment {
    @Override
    protected LiveData<List<Song>> source(MyApplication app) {
        return app.musicDao.getPlaylistSong(1);
    }
}
