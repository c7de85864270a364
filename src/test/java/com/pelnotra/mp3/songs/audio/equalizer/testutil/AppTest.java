package com.pelnotra.mp3.songs.audio.equalizer.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.SongDataBase;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Base of the app's tests: the app as the manifest starts it, and a fresh database for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** SongDataBase keeps its instance in a static field, which outlives the test's application. */
    @After
    public void closeDatabase() throws Exception {
        Field field = SongDataBase.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        SongDataBase db = (SongDataBase) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }

    /** Waits for the LiveData's first value (Room computes it on a background thread). */
    public static <T> T await(LiveData<T> liveData) {
        final Object[] box = {null, false};
        Observer<T> observer = value -> {
            box[0] = value;
            box[1] = true;
        };
        liveData.observeForever(observer);
        try {
            for (int i = 0; i < 500 && !(Boolean) box[1]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!(Boolean) box[1]) {
                    Thread.sleep(10);
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            liveData.removeObserver(observer);
        }
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    public static Song song(long playlistId, String id, String title, String artist, String album, String genre, String folder) {
        Song song = new Song();
        song.setPlaylistId(playlistId);
        song.setSongId(id);
        song.setTitle(title);
        song.setArtist(artist);
        song.setAlbum(album);
        song.setGenre(genre);
        song.setFolderName(folder);
        song.setAudioPath("/music/" + folder + "/" + id + ".mp3");
        song.setAlbumPath("content://media/external/audio/albumart/" + album);
        song.setDuration(1000);
        song.setHide(false);
        return song;
    }
}
