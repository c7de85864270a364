package p9;

import fragments.SongsFragment;

/** Search page for songs: the library's songs that match the typed query. */
public class FirstSearchTabFragment extends SongsFragment {
    public FirstSearchTabFragment() {
        startAsSearch();
    }
}
