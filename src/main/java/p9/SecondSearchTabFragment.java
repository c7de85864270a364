package p9;

import fragments.AlbumsFragment;

/** Search page for albums: the library's albums that match the typed query. */
public class SecondSearchTabFragment extends AlbumsFragment {
    public SecondSearchTabFragment() {
        startAsSearch();
    }
}
