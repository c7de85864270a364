/*
 * Checks the media scanner against the sample library. First the loader's constructor fills the
 * database. Then a content observer registered on the audio URI rescans after files are added and
 * deleted and a change is announced, keeping a folder's hide flag for new songs in it. The static
 * search helpers read the installed media directly. The steps must run in order: install,
 * construct, register the observer, change the files, notify, then idle.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.MusicDao;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import media.DeviceMedia;

public class SongLoaderTest extends AppTest {

    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    @Test
    public void scanFillsTheLibraryAndTheObserverKeepsItInLine() throws Exception {
        File media = installMedia();
        MusicDao dao = app().musicDao;
        SongLoader loader = new SongLoader(app(), dao);
        // The expected titles are in alphabetical order, which is the order this query returns for
        // the sample.
        List<Song> library = dao.getNameViseSong(2);
        assertEquals(Arrays.asList("City Rain", "Morning Light", "Night Drive", "Open Roads", "Paper Planes", "Slow River"), titles(library));
        // City Rain, the first by title, whose artist, album, genre, folder and duration come from
        // the sample's index.
        Song first = library.get(0);
        assertEquals("Bob Stone", first.getArtist());
        assertEquals("River Songs", first.getAlbum());
        assertEquals("Jazz", first.getGenre());
        assertEquals("Music", first.getFolderName());
        assertEquals(176000, first.getDuration());
        assertTrue(first.getAlbumPath().startsWith("content://media/external/audio/albumart/"));
        assertTrue(new File(first.getAudioPath()).isFile());

        // Hiding Downloads before the new file arrives is what lets the test check that a newly
        // scanned song takes its folder's hide flag.
        dao.updateHideStatusByFolderName("Downloads", true);
        app().getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
                new SongObserver(new Handler(Looper.getMainLooper()), app(), loader));
        // Kite's bytes are copied from City Rain's file, so this must run before that file is
        // deleted below.
        Files.write(new File(media, "Downloads/kite.wav").toPath(), Files.readAllBytes(new File(first.getAudioPath()).toPath()));
        // The appended index line gives path, title, artist, album, genre and duration, in the
        // same columns that fill the fields asserted above.
        Files.write(new File(media, "index.tsv").toPath(), "Downloads/kite.wav\tKite\tCara Lee\tSkylines\tRock\t99000\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        assertTrue(new File(media, "Music/city_rain.wav").delete());
        // The observer's Handler is on the main looper, so idling is what makes the rescan run
        // before the checks.
        DeviceMedia.notifyChanged();
        idleMain();

        // Six songs, minus deleted City Rain, minus everything in the hidden Downloads folder
        // (Paper Planes and the new Kite), leaves four visible.
        assertEquals(Arrays.asList("Morning Light", "Night Drive", "Open Roads", "Slow River"), titles(dao.getNameViseSong(2)));
        List<Song> all = dao.getAllSong(2);
        // Still six in all: one deleted, one added, and the hidden rows are kept.
        assertEquals(6, all.size());
        Song kite = all.stream().filter(s -> "Kite".equals(s.getTitle())).findFirst().get();
        assertTrue("a new song of a hidden folder stays hidden", kite.getHide());
        assertFalse(all.stream().anyMatch(s -> "City Rain".equals(s.getTitle())));
    }

    @Test
    public void searchMatchesTitlesIgnoringCaseWithinTheLimit() throws Exception {
        installMedia();
        // "RI" matches case-insensitively inside "Night Drive" and "Slow River". A limit of 0
        // returns every match, while a limit of 1 cuts the same search to one result.
        assertEquals(Arrays.asList("Night Drive", "Slow River"), titles(SongLoader.searchSongs(app(), "RI", 0)));
        assertEquals(1, SongLoader.searchSongs(app(), "ri", 1).size());
        assertTrue(SongLoader.searchSongs(app(), "zz", 0).isEmpty());
        // Counts every installed song without any scan into the database, since only installMedia
        // ran in this test.
        assertEquals(6, SongLoader.getAllSongs(app()).size());
    }
}
