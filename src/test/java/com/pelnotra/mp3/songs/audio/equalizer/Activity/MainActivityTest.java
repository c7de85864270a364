/*
 * Robolectric tests of the main screen after a first run over the test media: the scan and the
 * loaded but not playing first song, the install ping and notification request, the tab strip kept
 * in step with the pager, the bottom player's controls, and what each tab's rows open or play.
 * Setup builds the activity and runs the services it started before every test. list finds a tab's
 * fragment by its exact class and returns its rvList, and nextActivity takes the next intent the
 * activity started.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.GenreInfo;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.Servers;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackPrefs;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import fragments.AlbumsFragment;
import fragments.ArtistsFragment;
import fragments.FavouritesFragment;
import fragments.GenresFragment;
import fragments.PlaylistsFragment;
import fragments.SongsFragment;
import permissions.PermissionManager;

public class MainActivityTest extends AppTest {
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        installMedia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.requireView().findViewById(R.id.rvList);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunScansTheLibraryAndPreparesTheFirstSongPaused() throws Exception {
        // The installed media holds six songs; City Rain, first by title, is loaded but not
        // playing.
        assertEquals(6, PlaybackQueue.shuffleQueue.size());
        assertTrue(MusicService.isRunning);
        assertFalse(MusicService.isPlaying);
        assertEquals("City Rain", MusicService.currentSong.getTitle());
        // The ping finishes after setup, so the test polls for the saved flag and then checks the
        // stub server received this package's name.
        waitFor(() -> new PlaybackPrefs().isAppCountSent(app()));
        assertTrue("the install ping was answered with success", new PlaybackPrefs().isAppCountSent(app()));
        assertTrue(Servers.appCount().pings().stream().anyMatch(p -> p.get("package_name").equals(app().getPackageName())));

        // The first run asks for notification permission; the shared state changes only once the
        // result reaches the activity.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, asked[0]);
        assertFalse(PermissionManager.getPermissionState().isShared());
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue("the answer reaches MainActivity's callback", PermissionManager.getPermissionState().isShared());
    }

    @Test
    public void sevenTabsStayInStepWithThePager() {
        RecyclerView tabs = activity.findViewById(R.id.rvTab);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(7, tabs.getAdapter().getItemCount());
        assertEquals(7, pager.getAdapter().getCount());
        // Tapping tab 3 must move the pager, and moving the pager to 5 must recolour tab 5 apart
        // from tab 3.
        row(tabs, 3).performClick();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(5);
        int selected = ((TextView) row(tabs, 5).findViewById(R.id.tabTitle)).getCurrentTextColor();
        int other = ((TextView) row(tabs, 3).findViewById(R.id.tabTitle)).getCurrentTextColor();
        assertTrue("swiping moves the highlight", selected != other);
        assertEquals("Genres", ((TextView) row(tabs, 5).findViewById(R.id.tabTitle)).getText().toString());
    }

    @Test
    public void bottomPlayerFollowsTheServiceAndItsButtonsReachIt() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView name = activity.findViewById(R.id.bottomPlayerName);
        assertEquals("City Rain", name.getText().toString());
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(MusicService.isPlaying);
        activity.findViewById(R.id.btnNext).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Morning Light", name.getText().toString());
        activity.findViewById(R.id.btnPrevious).performClick();
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(MusicService.isPlaying);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("City Rain", name.getText().toString());

        activity.findViewById(R.id.bottomPlayer).performClick();
        assertEquals(PlayerActivity.class.getName(), nextActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(SearchActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void songsTabPlaysTheListFromTheTappedSong() {
        RecyclerView songs = list(SongsFragment.class);
        // Seven rows for six songs; row 3 holds Night Drive, the third song by title.
        assertEquals(7, songs.getAdapter().getItemCount());
        assertEquals("Night Drive", rowTitle(songs, 3));
        row(songs, 3).performClick();
        runServices();
        assertEquals("Night Drive", MusicService.currentSong.getTitle());
        assertTrue(MusicService.isPlaying);
        // The whole library becomes the queue, in both the shuffled and the original list.
        assertEquals(6, PlaybackQueue.shuffleQueue.size());
        assertTrue(PlaybackQueue.originalQueue.size() == 6);
    }

    @Test
    public void albumArtistAndGenreTabsOpenTheirSongs() {
        RecyclerView albums = list(AlbumsFragment.class);
        // Three albums, Blue Hours first with two songs.
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals("Blue Hours", rowTitle(albums, 0));
        row(albums, 0).performClick();
        Intent intent = nextActivity();
        // Each group tab sends a directory extra naming its kind together with the selected group
        // object.
        assertEquals("albums", intent.getStringExtra("directory"));
        assertEquals(2, ((AlbumInfo) intent.getSerializableExtra("albumSelect")).getSongCount());

        RecyclerView artists = list(ArtistsFragment.class);
        assertEquals("Bob Stone", rowTitle(artists, 1));
        row(artists, 1).performClick();
        intent = nextActivity();
        assertEquals("artists", intent.getStringExtra("directory"));
        assertEquals("Bob Stone", ((ArtistInfo) intent.getSerializableExtra("ArtistSelect")).getArtistName());

        RecyclerView genres = list(GenresFragment.class);
        assertEquals("Jazz", rowTitle(genres, 0));
        row(genres, 2).performClick();
        intent = nextActivity();
        assertEquals("genres", intent.getStringExtra("directory"));
        assertEquals(2, ((GenreInfo) intent.getSerializableExtra("genresSelect")).getSongCount());
    }

    @Test
    public void favouritesTabListsPlaylistOne() throws Exception {
        RecyclerView favourites = list(FavouritesFragment.class);
        // Playlist 1 starts empty, with the empty text shown.
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) favourites.getParent()).findViewById(R.id.emptyText).getVisibility());
        // Marking the current song a favourite yields two rows with the song on row 1; playing it
        // makes a one-song queue.
        MusicService.toggleFavourite(activity);
        waitForRows(favourites, 2);
        row(favourites, 1).performClick();
        runServices();
        assertEquals(1, PlaybackQueue.shuffleQueue.size());
    }

    @Test
    public void playlistsTabOpensAutomaticAndUserPlaylists() throws Exception {
        RecyclerView playlists = list(PlaylistsFragment.class);
        // Built-in playlists come first; row 1 opens SeeAllActivity for playlist id 3, Recently
        // played.
        assertEquals("All songs", rowTitle(playlists, 0));
        row(playlists, 1).performClick();
        Intent intent = nextActivity();
        assertEquals(SeeAllActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getLongExtra("PlaylistId", 0));
        assertEquals("Recently played", intent.getStringExtra("Content"));

        Song song = app().musicDao.getNameViseSong(2).get(0);
        com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist mine = new com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist();
        mine.setPlaylistName("Road");
        // A user playlist inserted into the database appears at row 3 and opens
        // PlaylistOpenActivity with its id and name.
        long id = app().musicDao.insertPlaylist(mine);
        idleMain();
        waitForRows(playlists, 4);
        row(playlists, 3).performClick();
        intent = nextActivity();
        assertEquals(PlaylistOpenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("PlaylistId", 0));
        assertEquals("Road", intent.getStringExtra("playlistName"));
        assertNotNull(song);
    }
}
