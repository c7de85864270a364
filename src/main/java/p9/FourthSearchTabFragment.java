/*
 * Reuses PlaylistsFragment as a search page and hides its create button.
 */
package p9;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelnotra.mp3.songs.audio.equalizer.R;

import fragments.PlaylistsFragment;

/** Search page for playlists: the playlists that match the typed query. */
public class FourthSearchTabFragment extends PlaylistsFragment {
    public FourthSearchTabFragment() {
        startAsSearch();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super, which makes the button visible and sets its click listener.
        view.findViewById(R.id.btnCreatePlaylist).setVisibility(View.GONE);
    }
}
