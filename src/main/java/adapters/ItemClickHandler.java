package adapters;

/** Row clicks of the playlist screen. */
public class ItemClickHandler {
    public interface OnSongClickListener {
        void onSongClick(String songId);
    }
}
