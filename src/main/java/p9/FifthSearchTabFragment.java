package p9;

import fragments.GenresFragment;

/** Search page for genres: the library's genres that match the typed query. */
public class FifthSearchTabFragment extends GenresFragment {
    public FifthSearchTabFragment() {
        startAsSearch();
    }
}
