/*
 * Exercises the screens that list songs under Robolectric against the shared library: album,
 * artist and genre directories, folder and playlist see-all lists, playlist ordering and picking,
 * the tag editor and hidden folders. Screens are built through open, which attaches extras to an
 * intent aimed at the activity. List loads that finish later are awaited with waitForRows or
 * waitFor before any assertion. Playback started by a tap is checked through MusicService and
 * PlaybackQueue, and stored effects through the app's DAOs, so the plays made earlier in one test
 * feed the recent and most played lists it reads later.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.HideFolder;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.ItemTouchCallback;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.PlaylistSongAdapter;

public class SongListScreensTest extends AppTest {
    /**
     * Filled before each test. The playlist helper and several expectations index into it by
     * position.
     */
    private List<Song> library;

    @Before
    public void fill() throws Exception {
        library = library();
    }

    /**
     * Sets the target class on the caller's own intent and then builds the activity through setup.
     * A reused intent, as in the playlist test, keeps its extras across openings.
     */
    private <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(app(), type)).setup().get();
    }

    /**
     * Reads titles from row 1 onward, skipping row 0 of these lists.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            titles.add(rowTitle(list, i));
        }
        return titles;
    }

    /**
     * Creates a playlist through the DAO and adds library songs by index in the given order, then
     * returns the new id. Passing no indexes gives an empty playlist.
     */
    private long playlist(String name, int... songs) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        long id = app().musicDao.insertPlaylist(playlist);
        for (int song : songs) {
            PlaylistUtils.addSongToPlaylist(id, library.get(song), app(), null);
        }
        return id;
    }

    @Test
    public void directoryShowsAlbumArtistAndGenreSongsAndPlaysThem() throws Exception {
        DirectoryOpenActivity album = open(DirectoryOpenActivity.class, new Intent().putExtra("directory", "albums")
                .putExtra("albumSelect", app().musicDao.getAlbumInfo(2, "River Songs")));
        RecyclerView songs = album.findViewById(R.id.rvDirectorySong);
        // The count includes row 0, so 3 rows means the album's two songs have loaded.
        waitForRows(songs, 3);
        assertEquals(Arrays.asList("City Rain", "Slow River"), titles(songs));
        // Row 2 is the album's second song. The queue becomes only the album's two songs.
        row(songs, 2).performClick();
        runServices();
        assertEquals("Slow River", MusicService.currentSong.getTitle());
        assertEquals(2, PlaybackQueue.shuffleQueue.size());
        // Play all restarts from the first album song even though Slow River was playing.
        album.findViewById(R.id.playClick).performClick();
        runServices();
        assertEquals("play all starts at the first song", "City Rain", MusicService.currentSong.getTitle());

        DirectoryOpenActivity artist = open(DirectoryOpenActivity.class, new Intent().putExtra("directory", "artists")
                .putExtra("ArtistSelect", app().musicDao.getArtistInfo(2, "Cara Lee")));
        RecyclerView artistSongs = artist.findViewById(R.id.rvDirectorySong);
        waitForRows(artistSongs, 3);
        assertEquals(Arrays.asList("Open Roads", "Paper Planes"), titles(artistSongs));

        // The genre extra carries only a name, and that is enough for the screen to list the Pop
        // songs.
        com.pelnotra.mp3.songs.audio.equalizer.Model.GenreInfo pop = new com.pelnotra.mp3.songs.audio.equalizer.Model.GenreInfo();
        pop.GenreName = "Pop";
        DirectoryOpenActivity genre = open(DirectoryOpenActivity.class, new Intent().putExtra("directory", "genres").putExtra("genresSelect", pop));
        RecyclerView genreSongs = genre.findViewById(R.id.rvDirectorySong);
        waitForRows(genreSongs, 3);
        assertEquals(Arrays.asList("Morning Light", "Night Drive"), titles(genreSongs));
    }

    @Test
    public void seeAllShowsAFolderAndEachPlaylistMode() throws Exception {
        // Folder Music holds the four songs listed. Tapping row 3 plays Night Drive and opens the
        // player.
        SeeAllActivity folder = open(SeeAllActivity.class, new Intent().putExtra("Content", "Music"));
        RecyclerView songs = folder.findViewById(R.id.seeAllSongs);
        waitForRows(songs, 5);
        assertEquals(Arrays.asList("City Rain", "Morning Light", "Night Drive", "Slow River"), titles(songs));
        row(songs, 3).performClick();
        runServices();
        assertEquals("Night Drive", MusicService.currentSong.getTitle());
        assertEquals(PlayerActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        // In the four-song folder queue, two skips go from Night Drive to Slow River and then wrap
        // to City Rain. That is why recently played lists City Rain, Slow River, Night Drive,
        // newest first.
        MusicService.playNextSong(app());
        MusicService.playNextSong(app());

        // All songs, with id 2, lists all six songs plus row 0, which makes 7 rows.
        SeeAllActivity all = open(SeeAllActivity.class, new Intent().putExtra("Content", "All songs").putExtra("PlaylistId", 2L));
        waitForRows(all.findViewById(R.id.seeAllSongs), 7);
        SeeAllActivity recent = open(SeeAllActivity.class, new Intent().putExtra("Content", "Recently played").putExtra("PlaylistId", 3L));
        RecyclerView recentSongs = recent.findViewById(R.id.seeAllSongs);
        waitForRows(recentSongs, 4);
        assertEquals(Arrays.asList("City Rain", "Slow River", "Night Drive"), titles(recentSongs));
        // Previous from City Rain wraps back to Slow River. Slow River now has two plays against
        // one for each of the others, so it leads the most played list.
        MusicService.playPreviousSong(app());
        SeeAllActivity most = open(SeeAllActivity.class, new Intent().putExtra("Content", "Most played").putExtra("PlaylistId", 4L));
        RecyclerView mostSongs = most.findViewById(R.id.seeAllSongs);
        waitForRows(mostSongs, 4);
        assertEquals("Slow River", rowTitle(mostSongs, 1));

        // An unknown content name shows the empty view once loading settles.
        SeeAllActivity none = open(SeeAllActivity.class, new Intent().putExtra("Content", "Nowhere"));
        idleMain();
        waitFor(() -> none.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.noDataFound).getVisibility());
    }

    @Test
    public void playlistShowsNewestFirstKeepsADraggedOrderAndRemovesASong() throws Exception {
        // Songs at indexes 0, 1 and 2 are added in that order and shown newest first.
        long id = playlist("Mine", 0, 1, 2);
        Intent extras = new Intent().putExtra("PlaylistId", id).putExtra("playlistName", "Mine");
        PlaylistOpenActivity screen = open(PlaylistOpenActivity.class, extras);
        RecyclerView songs = screen.findViewById(R.id.rvPlaylistSong);
        waitForRows(songs, 4);
        assertEquals(Arrays.asList("Night Drive", "Morning Light", "City Rain"), titles(songs));

        PlaylistSongAdapter adapter = (PlaylistSongAdapter) songs.getAdapter();
        // The touch callback is driven by hand: onMove drags row 1 onto row 3, and clearView ends
        // the drag. The new order is then awaited in the database before the screen is reopened.
        ItemTouchCallback drag = new ItemTouchCallback(adapter);
        RecyclerView.ViewHolder first = songs.findViewHolderForAdapterPosition(1);
        drag.onMove(songs, first, songs.findViewHolderForAdapterPosition(3));
        drag.clearView(songs, first);
        // The wait watches stored index 2, which is the entry the reopened screen shows as its
        // first row.
        waitFor(() -> "City Rain".equals(app().musicDao.getPlaylistSongById(id).get(2).getTitle()));
        PlaylistOpenActivity reopened = open(PlaylistOpenActivity.class, extras);
        RecyclerView again = reopened.findViewById(R.id.rvPlaylistSong);
        waitForRows(again, 4);
        assertEquals(Arrays.asList("City Rain", "Morning Light", "Night Drive"), titles(again));

        // A row's action opens an options dialog. Inside a playlist the remove option is shown,
        // and using it drops Morning Light, leaving three rows.
        row(again, 2).findViewById(R.id.rowAction).performClick();
        View remove = ShadowDialog.getLatestDialog().findViewById(R.id.optionRemoveFromPlaylist);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        waitForRows(again, 3);
        assertEquals(Arrays.asList("City Rain", "Night Drive"), titles(again));

        // Tapping the first song plays it. The add button opens the picker for this same playlist
        // id.
        row(again, 1).performClick();
        runServices();
        assertEquals("City Rain", MusicService.currentSong.getTitle());
        reopened.findViewById(R.id.btnAddToPlaylist).performClick();
        Intent add = shadowOf(reopened).getNextStartedActivity();
        assertEquals(PlaylistAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(id, add.getLongExtra("PlaylistId", 0));
    }

    @Test
    public void songsArePickedForAPlaylistOneOrAll() throws Exception {
        // The playlist already holds City Rain, so the picker lists the other five songs, starting
        // at row 0.
        long id = playlist("Picks", 0);
        PlaylistAddActivity screen = open(PlaylistAddActivity.class, new Intent().putExtra("PlaylistId", id));
        RecyclerView songs = screen.findViewById(R.id.rvPlaylistAdd);
        waitForRows(songs, 5);
        ((CheckBox) row(songs, 0).findViewById(R.id.rowCheck)).setChecked(true);
        // Counts adapter reloads so the test can wait for the reload that playing a song triggers,
        // then check that the tick on row 0 survived it.
        int[] reloads = {0};
        songs.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        play(library.get(1).getSongId(), true);
        waitFor(() -> reloads[0] > 0);
        assertTrue("a play reloads the list and the tick stays", ((CheckBox) row(songs, 0).findViewById(R.id.rowCheck)).isChecked());
        // Done adds the ticked song and drops it from the list, leaving four rows and two songs in
        // the playlist.
        screen.findViewById(R.id.btnDone).performClick();
        waitForRows(songs, 4);
        assertEquals(2, app().musicDao.getSongCount(id));

        CheckBox all = screen.findViewById(R.id.checkboxAll);
        // Select all followed by done adds the remaining four songs, for six in total. The empty
        // view then shows and the done button is hidden.
        all.setChecked(true);
        screen.findViewById(R.id.btnDone).performClick();
        waitFor(() -> screen.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
        assertEquals(6, app().musicDao.getSongCount(id));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataFound).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnDone).getVisibility());
    }

    /**
     * Native graphics mode lets the test encode a real PNG and decode the cropped output, so image
     * sizes can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tagEditorCropsTheCoverAndSavesEachValueToItsColumn() throws Exception {
        Song song = library.get(3);
        Edit_Tag_Activity editor = open(Edit_Tag_Activity.class, new Intent().putExtra("Song", song));
        // Tapping the cover starts an image pick for result with request code 200.
        editor.findViewById(R.id.SongImg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        // A 200 by 100 image is written to a temporary file and returned as the pick result.
        File image = temp.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The pick result leads to a crop request with code 69. The test runs it by building the
        // crop activity and feeding that activity's result intent back to the editor.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The crop output is a 100 by 100 square cut from the wide image.
        Uri cover = Uri.parse(String.valueOf(com.yalantis.ucrop.UCrop.getOutput(shadowOf(cropper).getResultIntent())));
        Bitmap cropped = BitmapFactory.decodeFile(cover.getPath());
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());

        ((EditText) editor.findViewById(R.id.titleEditText)).setText("New Roads");
        ((EditText) editor.findViewById(R.id.artistEditText)).setText("Dee Nash");
        ((EditText) editor.findViewById(R.id.albumEditText)).setText("Far");
        ((EditText) editor.findViewById(R.id.geneEditText)).setText("Folk");
        // Done saves each field to its own column. The song is found again by its new genre, keeps
        // its audio path, and has the cover uri saved as its album path.
        editor.findViewById(R.id.btnDone).performClick();
        Song saved = app().musicDao.getSongByGenreName("Folk", 2).get(0);
        assertEquals("New Roads", saved.getTitle());
        assertEquals("Dee Nash", saved.getArtist());
        assertEquals("Far", saved.getAlbum());
        assertEquals(cover.toString(), saved.getAlbumPath());
        assertEquals(song.getAudioPath(), saved.getAudioPath());
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenFolderIsListedAndUnhidden() throws Exception {
        // Hiding folder Music marks its four songs hidden, so getNameViseSong returns two of the
        // six.
        HideFolder folder = new HideFolder();
        folder.setFolderName("Music");
        folder.setSongCount(4);
        app().hideFolderDao.insert(folder);
        app().musicDao.updateHideStatusByFolderName("Music", true);
        assertEquals(2, app().musicDao.getNameViseSong(2).size());

        HiddenFolder_Activity screen = open(HiddenFolder_Activity.class, new Intent());
        RecyclerView folders = screen.findViewById(R.id.rvHiddenFolder);
        waitForRows(folders, 1);
        assertEquals("Music", rowTitle(folders, 0));
        // Unhiding from the row action empties the list and brings back all six songs, with none
        // still flagged hidden.
        row(folders, 0).findViewById(R.id.rowAction).performClick();
        waitFor(() -> screen.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataFound).getVisibility());
        assertEquals(6, app().musicDao.getNameViseSong(2).size());
        assertFalse(app().musicDao.getAllSong(2).stream().anyMatch(s -> Boolean.TRUE.equals(s.getHide())));
    }
}
