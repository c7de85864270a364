package scanner;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/** Brings the library in line with MediaStore whenever MediaStore's audio changes. */
public class SongObserver extends ContentObserver {
    private final SongLoader songLoader;

    public SongObserver(Handler handler, Context context, SongLoader songLoader) {
        super(handler);
        this.songLoader = songLoader;
    }

    @Override
    public void onChange(boolean selfChange) {
        songLoader.syncLibrary();
    }
}
