/*
 * Checks the DAO queries against four songs inserted before each test into playlist id 2, which
 * the queries treat as the whole library. Playlists 1 to 4 exist from the first run, and user
 * playlists get ids from 5. These tests use playlist 3 for recently played songs and playlist 4
 * for most played. LiveData queries are read with await and plain queries directly, and several
 * tests check that both forms agree. Hiding works through a flag on song rows, set by folder name,
 * next to a separate HideFolderDao table.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The database as the app opens it: MyApplication -> SongDataBase -> MusicDao / HideFolderDao. */
public class MusicDaoTest extends AppTest {

    private MusicDao dao;

    @Before
    public void fillLibrary() {
        dao = app().musicDao;
        // Titles mix upper and lower case so the sort order shows whether case is ignored. Ann has
        // three songs on two albums, Music holds three songs and Downloads holds one.
        dao.insertAll(Arrays.asList(
                song(2, "1", "delta", "Ann", "Blue", "Rock", "Downloads"),
                song(2, "2", "Alpha", "Ann", "Blue", "Rock", "Music"),
                song(2, "3", "charlie", "Bob", "Red", "Jazz", "Music"),
                song(2, "4", "Bravo", "Ann", "Green", "Jazz", "Music")));
    }

    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    @Test
    public void firstRunMakesTheFourBuiltInPlaylists() {
        assertTrue(app().isFirstTime);
        List<Playlist> playlists = await(dao.getAllPlayList());
        // Ids 1 to 4 exist before any test inserts a playlist, so the first user playlist gets id
        // 5.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), playlists.stream().map(Playlist::getId).collect(Collectors.toList()));
        assertTrue(await(dao.getPlaylistsExcludingIds(Arrays.asList(1, 2, 3, 4))).isEmpty());
    }

    @Test
    public void libraryIsListedByNameIgnoringCase() {
        // The sort ignores case, so lowercase charlie falls between Bravo and delta.
        assertEquals(Arrays.asList("Alpha", "Bravo", "charlie", "delta"), titles(dao.getNameViseSong(2)));
        assertEquals(titles(dao.getNameViseSong(2)), titles(await(dao.getNameViseSongLive(2))));
        // Playlist 1 holds no songs yet, so its listing is empty.
        assertTrue(dao.getNameViseSong(1).isEmpty());
    }

    @Test
    public void albumsArtistsGenresAndFoldersGroupTheirSongs() {
        assertEquals(Arrays.asList("Blue", "Green", "Red"),
                ((List<AlbumInfo>) await(dao.getAlbumInfoList(2))).stream().map(AlbumInfo::getAlbumName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Alpha", "delta"), titles(await(dao.getSongByAlbumNameLive("Blue", 2))));
        AlbumInfo blue = dao.getAlbumInfo(2, "Blue");
        assertEquals(2, blue.getSongCount());
        assertEquals("Ann", blue.getArtistName());
        // An album with no songs yields null rather than an empty info object.
        assertNull(dao.getAlbumInfo(2, "None"));

        assertEquals(Arrays.asList("Ann", "Bob"), await(dao.getArtistWiseData(2)).stream().map(Song::getArtist).collect(Collectors.toList()));
        ArtistInfo ann = dao.getArtistInfo(2, "Ann");
        // Ann's three songs span Blue and Green, which gives an album count of 2.
        assertEquals(3, ann.getSongCount());
        assertEquals(2, ann.getAlbumCount());
        assertEquals(Arrays.asList("Alpha", "Bravo", "delta"), titles(dao.getSongByArtistName("Ann", 2)));

        assertEquals(Arrays.asList("Jazz", "Rock"), await(dao.getGenreViseData(2)).stream().map(Song::getGenre).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Bravo", "charlie"), titles(await(dao.getSongByGenreNameLive("Jazz", 2))));

        assertEquals(Arrays.asList("Downloads", "Music"), await(dao.getFolderViseData(2)).stream().map(Song::getFolderName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Alpha", "Bravo", "charlie"), titles(await(dao.getSongByFolderLive("Music", 2))));
    }

    @Test
    public void userPlaylistIsCreatedRenamedAndDeletedWithItsSongs() {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Road");
        long id = dao.insertPlaylist(playlist);
        // The insert returns the new row id: 5, after the four built-in playlists.
        assertEquals(5, id);
        assertTrue(dao.checkSameName("Road"));
        // A different name is reported as not yet taken.
        assertFalse(dao.checkSameName("road trip"));

        dao.updatePlaylistNameById(id, "Road trip");
        List<Playlist> user = await(dao.getPlaylistsExcludingIds(Arrays.asList(1, 2, 3, 4)));
        assertEquals(1, user.size());
        assertEquals("Road trip", user.get(0).getPlaylistName());

        dao.insertSong(song(id, "1", "delta", "Ann", "Blue", "Rock", "Downloads"));
        // Deleting the playlist also drops its song rows, leaving a song count of 0 and only the
        // four built-in playlists.
        dao.deletePlaylist(id);
        assertEquals(0, dao.getSongCount(id));
        assertEquals(4, dao.getPlaylistCount());
    }

    @Test
    public void playlistSongsKeepTheirOrderAreReorderedAndRemoved() {
        long id = 5;
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Mine");
        dao.insertPlaylist(playlist);
        // An empty playlist reports 0 as its highest order, so the first song added gets order 1.
        assertEquals(0, dao.getMaxShortingOrder(id));
        for (Song song : dao.getNameViseSong(2).subList(0, 3)) {
            assertFalse(dao.checkSongAvailable(song.getAudioPath(), id));
            // Resetting the row id to 0 lets the insert assign a new one; the copy would otherwise
            // clash with its library row.
            song.setId(0);
            song.setPlaylistId(id);
            song.setShortingOrder(dao.getMaxShortingOrder(id) + 1);
            dao.insertSong(song);
        }
        assertEquals(Arrays.asList("Alpha", "Bravo", "charlie"), titles(await(dao.getPlaylistSong(id))));
        assertEquals(3, (int) await(dao.getPlaylistSongCount(id)));
        // The one-argument getSongId lists a playlist's song ids, while the two-argument form
        // checks whether one song is in a playlist.
        assertEquals(Arrays.asList("1", "2", "3", "4"), dao.getSongId(2).stream().sorted().collect(Collectors.toList()));
        assertTrue(dao.getSongId("3", id));
        assertFalse(dao.getSongId("1", id));

        Song alpha = dao.getPlaylistSongById(id).get(0);
        // Order 10 is above the others (1 to 3), which moves Alpha to the end.
        dao.updateShortingOrder(alpha.getAudioPath(), 10, id);
        assertEquals(Arrays.asList("Bravo", "charlie", "Alpha"), titles(dao.getPlaylistSongById(id)));
        // The album path comes from the song with the highest order, which is now Alpha.
        assertEquals(alpha.getAlbumPath(), await(dao.getAlbumPathWithMaxShortingOrder(id)));

        dao.removeSongFromPlaylist(id, alpha.getAudioPath());
        assertEquals(Arrays.asList("Bravo", "charlie"), titles(dao.getPlaylistSongById(id)));
        // Removing a song from playlist 5 leaves the library's four rows in place.
        assertEquals(4, dao.getSongCount(2));
        // Playlist 4 is empty here, so the query yields null.
        assertNull(await(dao.getAlbumPathWithMaxShortingOrder(4)));
    }

    @Test
    public void recentlyPlayedIsTrimmedAndMostPlayedCounts() {
        List<Song> library = dao.getNameViseSong(2);
        for (Song song : library) {
            song.setId(0);
            song.setPlaylistId(3);
            dao.insertSong(song);
        }
        // The songs went in as Alpha, Bravo, charlie, delta. Trimming to 2 keeps the two newest,
        // which are listed newest first.
        dao.deleteOldSongs(2);
        assertEquals(Arrays.asList("delta", "charlie"), titles(await(dao.getRecentPlayedSong(3))));

        Song bravo = library.get(1);
        for (int plays = 1; plays <= 3; plays++) {
            int count = dao.getPlayCountForSong(bravo.getSongId(), 4);
            assertEquals(plays - 1, count);
            // Each play replaces Bravo's earlier row in playlist 4, so the next read returns the
            // count just stored; before the first play the read gives 0.
            dao.deleteOldestRecordWithSongId(bravo.getAudioPath(), 4);
            bravo.setPlaylistId(4);
            bravo.setPlayCount(count + 1);
            dao.insertSong(bravo);
        }
        Song alpha = library.get(0);
        alpha.setPlaylistId(4);
        alpha.setPlayCount(1);
        dao.insertSong(alpha);
        List<Song> most = await(dao.getMostPlayedSong(4));
        // Most played is sorted by count, so Bravo (3) comes before Alpha (1).
        assertEquals(Arrays.asList("Bravo", "Alpha"), titles(most));
        assertEquals(3, most.get(0).getPlayCount());
    }

    @Test
    public void hiddenFolderLeavesEveryListUntilUnhidden() {
        HideFolder folder = new HideFolder();
        folder.setFolderName("Music");
        folder.setSongCount(3);
        app().hideFolderDao.insert(folder);
        dao.updateHideStatusByFolderName("Music", true);

        // Hiding Music leaves only delta, from Downloads, in the name listing.
        assertEquals(Arrays.asList("delta"), titles(dao.getNameViseSong(2)));
        assertEquals(Arrays.asList("Downloads"), await(dao.getFolderViseData(2)).stream().map(Song::getFolderName).collect(Collectors.toList()));
        // Bob's only song is in Music, so his artist info is null while the folder is hidden.
        assertNull(dao.getArtistInfo(2, "Bob"));
        // getAllSong ignores the hide flag and still returns all four songs.
        assertEquals(4, dao.getAllSong(2).size());
        assertFalse(await(dao.areAllTrue()));
        List<HideFolder> hidden = await(app().hideFolderDao.getHideFolder());
        assertEquals("Music", hidden.get(0).getFolderName());

        app().hideFolderDao.deleteFolderFromDataBase("Music");
        // Unhiding takes two steps: removing the folder record and clearing the flag on its songs.
        dao.updateHideStatusByFolderName("Music", false);
        assertTrue(await(app().hideFolderDao.getHideFolder()).isEmpty());
        assertEquals(4, dao.getNameViseSong(2).size());
    }

    @Test
    public void tagUpdateWritesEachValueToItsColumnInEveryPlaylist() {
        // In name order the Music folder holds Alpha, Bravo and charlie, so index 2 is charlie.
        Song charlie = dao.getSongByFolder("Music", 2).get(2);
        charlie.setId(0);
        charlie.setPlaylistId(1);
        dao.insertSong(charlie);

        int rows = dao.updateSongDetails(charlie.getAudioPath(), "New album", "New artist", "Pop", "content://cover", "New title");
        // Two rows change, the library row and the copy in playlist 1, because the update matches
        // rows by audio path in every playlist.
        assertEquals(2, rows);
        for (long playlist : new long[]{1, 2}) {
            // The new genre Pop finds the updated row in each playlist.
            Song song = dao.getSongByGenreName("Pop", playlist).get(0);
            assertEquals("New title", song.getTitle());
            assertEquals("New artist", song.getArtist());
            assertEquals("New album", song.getAlbum());
            assertEquals("content://cover", song.getAlbumPath());
        }
    }

    @Test
    public void songsLeaveByPathOrIdAndDuplicateRowIdsAreRefused() {
        Song alpha = dao.getNameViseSong(2).get(0);
        try {
            // Inserting a row again with its existing id breaks the unique row id and throws.
            dao.insertSong(alpha);
            fail("a row id is unique");
        } catch (SQLiteConstraintException expected) {
        }
        dao.deleteSong(alpha.getAudioPath());
        dao.deleteSongList(Arrays.asList("3"));
        dao.deleteSongs(Arrays.asList("/music/Music/4.mp3"));
        // Removal by path, by song id and by path list takes out Alpha, charlie and Bravo in turn,
        // leaving delta.
        assertEquals(Arrays.asList("delta"), titles(dao.getAllSong(2)));
        assertTrue(dao.checkSameSong("delta", 2));
    }
}
