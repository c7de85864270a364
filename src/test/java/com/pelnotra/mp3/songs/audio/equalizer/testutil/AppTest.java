/*
 * Gives the app's Robolectric tests a common base. Each test runs against the application the
 * manifest starts, and has helpers to copy sample media into a temporary folder, scan it into the
 * database, lay out RecyclerView rows, poll background work by idling the main looper, wait for
 * LiveData values, run MusicService from the queued start intents, and build Song rows. Before
 * each test the install-count setting is pointed at this sandbox's local server. After each test,
 * reflection and plain assignments clear the static singletons, queues and playback fields, so the
 * next test's fresh application sees none of them.
 */
package com.pelnotra.mp3.songs.audio.equalizer.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ump.UserMessagingPlatform;
import com.pelnotra.mp3.songs.audio.equalizer.AdsManager.InterstitialAdUtils;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.SongDataBase;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.AppPreferences;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import media.DeviceMedia;
import permissions.PermissionManager;
import scanner.SongLoader;

/** Base of the app's tests: the app as the manifest starts it, and a fresh database for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so installed media
     * never outlives a test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A copy of the sample media folder, served as the device's MediaStore audio. */
    protected File installMedia() throws IOException {
        // newFolder fails if "media" already exists, so each test can call installMedia (or
        // library, which calls it) only once.
        File folder = temp.newFolder("media");
        File sample = DeviceMedia.defaultFolder();
        // Files.walk yields each directory before its contents, and the sample root first. The
        // root relativizes to an empty path, so its target is the new folder itself, and every
        // directory exists before its files are copied.
        try (Stream<Path> files = Files.walk(sample.toPath())) {
            // Casting the iterator method reference to Iterable lets a for-each loop read the
            // stream while try-with-resources still closes it.
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = folder.toPath().resolve(sample.toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The copy, not the sample folder, is what gets installed, so tests may add or delete
        // files without touching the shared sample.
        DeviceMedia.install(folder);
        return folder;
    }

    /** The sample library scanned into the database, as MainActivity's first run does. */
    protected List<Song> library() throws IOException {
        installMedia();
        // The loader is discarded; the next line reads the DAO straight away, so the scan has to
        // finish inside the constructor.
        new SongLoader(app(), app().musicDao);
        return app().musicDao.getNameViseSong(2);
    }

    /** The row at position as the list lays it out (the list is given room for all its rows). */
    public static View row(RecyclerView list, int position) {
        // An exact 20000 px square gives the list room to bind every row. A row that falls outside
        // the laid-out area would have no view holder.
        int room = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        list.measure(room, room);
        list.layout(0, 0, 20000, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position is out of range or wasn't laid out. The message gives
        // the count, e.g. "no row 7 of 6".
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    public static String rowTitle(RecyclerView list, int position) {
        // Relies on the row layout containing a TextView with id rowTitle; any other view type
        // would fail the cast.
        return ((TextView) row(list, position).findViewById(R.id.rowTitle)).getText().toString();
    }

    public static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // waitFor returns quietly on timeout, so this assertion is what turns a wrong count into a
        // failure showing the actual number.
        org.junit.Assert.assertEquals(count, list.getAdapter().getItemCount());
    }

    /** Waits for work the app hands to a background thread. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, roughly five seconds, letting
        // background threads finish and post back to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idleMain();
            Thread.sleep(10);
        }
        // One last idle runs main-thread callbacks posted after the condition last became true, or
        // after the time ran out.
        idleMain();
    }

    /** Every test's install ping goes to the install-count stand-in, never to the outside host. */
    @Before
    public void pointAtStandIns() throws Exception {
        // Starts the local install-count server once per sandbox and sets its base-URL property
        // before any app code can send the ping.
        Servers.appCount();
    }

    protected MyApplication app() {
        // The cast holds only while the manifest names MyApplication as the application class.
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Static state outlives the test's application: the database, the consent singletons, the ad state. */
    @After
    public void resetStatics() throws Exception {
        // setStatic hands back the old instance so it can be closed; the next test then opens its
        // own database instead of reusing a closed one.
        SongDataBase db = (SongDataBase) setStatic(SongDataBase.class, "INSTANCE", null);
        if (db != null) {
            db.close();
        }
        // Both the manager singleton and the messaging library's cached info are cleared;
        // otherwise consent gathered in one test would make canRequestAds true at the start of the
        // next.
        setStatic(GoogleMobileAdsConsentManager.class, "instance", null);
        setStatic(UserMessagingPlatform.class, "info", null);
        InterstitialAdUtils.mInterstitialAd = null;
        InterstitialAdUtils.mAdListener = null;
        PlaybackQueue.adCounter = 0;
        setStatic(AppPreferences.class, "instance", null);
        // Destroying the controller runs the service's shutdown before its static fields are
        // cleared below.
        if (service != null) {
            service.destroy();
            service = null;
        }
        MusicService.currentSong = null;
        MusicService.currentIndex = 0;
        MusicService.isFavourite = false;
        // LiveData.setValue must run on the main thread, which is the thread Robolectric runs
        // @After methods on.
        MusicService.currentSongLiveData.setValue(null);
        // Fresh lists are assigned rather than the old ones cleared, so any holder of the old
        // references keeps what it had.
        PlaybackQueue.shuffleQueue = new ArrayList<>();
        PlaybackQueue.originalQueue = new ArrayList<>();
        PermissionManager.getPermissionState().setShared(false);
    }

    /**
     * The single MusicService controller, created by runServices on the first start intent; it is
     * null until then.
     */
    protected ServiceController<MusicService> service;

    /** Runs the services the app started, as the host would: one MusicService, each start a command. */
    protected void runServices() {
        Intent intent;
        // Start ids count up across all commands, as the host gives them: the first intent gets 1,
        // the second 2.
        int startId = 1;
        // Drains every queued start intent, including any the service itself starts while handling
        // a command.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only the first intent creates the service; later starts are further commands to the
            // same instance, as with one running service.
            if (service == null) {
                service = Robolectric.buildService(MusicService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, startId++);
        }
        // Runs main-thread work the commands posted before the caller looks at the result.
        idleMain();
    }

    /** Starts MusicService on a song of the queue, as the screens do. */
    protected void play(String songId, boolean isPlay) {
        // The extras use the keys "SongId" and "isPlay"; the intent only queues here, and
        // runServices delivers it.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), MusicService.class)
                .putExtra("SongId", songId).putExtra("isPlay", isPlay));
        runServices();
    }

    /** Sets a static field, private or not, and returns its old value. */
    public static Object setStatic(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones, and
        // throws if the name doesn't exist.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) and set(null, ...) work only on static fields; an instance field would throw
        // here.
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    public static void idleMain() {
        // idle runs only the tasks already due on the paused main looper; delayed posts need
        // idleFor, as AppStart does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the LiveData's first value (Room computes it on a background thread). */
    public static <T> T await(LiveData<T> liveData) {
        // The second slot records that a value arrived, so a first value of null is told apart
        // from no value at all.
        final Object[] box = {null, false};
        Observer<T> observer = value -> {
            box[0] = value;
            box[1] = true;
        };
        liveData.observeForever(observer);
        try {
            // Gives up after 500 rounds, about five seconds, and then returns null without
            // failing.
            for (int i = 0; i < 500 && !(Boolean) box[1]; i++) {
                idleMain();
                if (!(Boolean) box[1]) {
                    // Skips the sleep once the value has arrived, so the loop ends without an
                    // extra delay.
                    Thread.sleep(10);
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            // Removing the observer in finally keeps the LiveData from holding it after an
            // interrupt or timeout.
            liveData.removeObserver(observer);
        }
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    /**
     * Builds an unsaved Song with derived paths: id "s1", folder "Music" and album "A" give audio
     * path "/music/Music/s1.mp3" and album path ".../albumart/A". Duration is always 1000 and the
     * song is not hidden.
     */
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
