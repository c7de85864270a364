package p9;

import fragments.ArtistsFragment;

/** Search page for artists: the library's artists that match the typed query. */
public class ThirdSearchTabFragment extends ArtistsFragment {
    public ThirdSearchTabFragment() {
        startAsSearch();
    }
}
