/*
 * Lists the playlists from the database, minus Favourites, and splits them by id: ids up to
 * LAST_BUILT_IN count as built in and get no options button, while higher ids get a rename/delete
 * popup. Creating, renaming and deleting only write through the DAO. The rows on screen come only
 * from the observed query, never from edits made here.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.PlaylistOpenActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.SeeAllActivity;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import java.util.List;
import java.util.stream.Collectors;

import adapters.RowAdapter;

/**
 * The automatic playlists (the library's top 100, Recently played, Most played) open in
 * SeeAllActivity; the user's playlists open in PlaylistOpenActivity and can be renamed or deleted;
 * the button above the list makes a new one. Favourites has its own tab.
 */
public class PlaylistsFragment extends LibraryFragment<Playlist> {
    /**
     * Playlist ids: 1 is Favourites, and ids 1 to 4 are treated as built in.
     */
    private static final long FAVOURITES = 1, LAST_BUILT_IN = 4;

    @Override
    protected LiveData<List<Playlist>> source(MyApplication app) {
        return app.musicDao.getAllPlayList();
    }

    @Override
    protected void onRows(List<Playlist> rows) {
        // Favourites is dropped before the base class stores the rows, so it is missing from both
        // the tab and any search.
        super.onRows(rows.stream().filter(playlist -> playlist.getId() != FAVOURITES).collect(Collectors.toList()));
    }

    @Override
    protected List<Playlist> filter(String query, List<Playlist> rows) {
        return Utils.searchPlaylists(query, rows);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View create = view.findViewById(R.id.btnCreatePlaylist);
        create.setVisibility(View.VISIBLE);
        // The current name passed is null, where a rename passes the old one. The new Playlist
        // gets only its name before it is inserted.
        create.setOnClickListener(v -> PlaylistUtils.askPlaylistName(requireActivity(), app(), null, name -> {
            Playlist playlist = new Playlist();
            playlist.setPlaylistName(name);
            app().musicDao.insertPlaylist(playlist);
        }));
    }

    @Override
    protected RowAdapter<Playlist> createAdapter() {
        return new RowAdapter<>((holder, playlist, position) -> {
            // Example: id 3 gives builtIn true, so the row opens SeeAllActivity with "Content" and
            // shows no button. Id 7 opens PlaylistOpenActivity with "playlistName" and shows the
            // button.
            boolean builtIn = playlist.getId() <= LAST_BUILT_IN;
            holder.image.setImageResource(R.drawable.ic_playlist_directory);
            holder.title.setText(playlist.getPlaylistName());
            holder.subtitle.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> startActivity(builtIn
                    ? new Intent(requireContext(), SeeAllActivity.class).putExtra("PlaylistId", playlist.getId())
                    .putExtra("Content", playlist.getPlaylistName())
                    : new Intent(requireContext(), PlaylistOpenActivity.class).putExtra("PlaylistId", playlist.getId())
                    .putExtra("playlistName", playlist.getPlaylistName())));
            // Set on every bind, both ways, because a holder recycled from a user playlist would
            // otherwise keep its visible button.
            holder.action.setVisibility(builtIn ? View.GONE : View.VISIBLE);
            holder.action.setOnClickListener(v -> showMenu(v, playlist));
        });
    }

    private void showMenu(View anchor, Playlist playlist) {
        PopupMenu menu = new PopupMenu(requireContext(), anchor);
        // Both items are added in code with the ids the click handler tests, ordered rename then
        // delete.
        menu.getMenu().add(0, R.id.action_rename_playlist, 0, R.string.strRenamePlaylist);
        menu.getMenu().add(0, R.id.action_delete_playlist, 1, R.string.strDeletePlaylist);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_rename_playlist) {
                PlaylistUtils.askPlaylistName(requireActivity(), app(), playlist.getPlaylistName(),
                        name -> app().musicDao.updatePlaylistNameById(playlist.getId(), name));
            } else {
                // Any item that is not rename deletes, and returning true marks the click as
                // handled.
                app().musicDao.deletePlaylist(playlist.getId());
            }
            return true;
        });
        menu.show();
    }
}
