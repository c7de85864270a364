/*
 * Drives the player and search screens through Robolectric against the library that AppTest
 * supplies, checking both what the views show and the static state left in MusicService and
 * PlaybackQueue. Each test sets the shared queue before it starts playback or builds an activity,
 * and idles the main looper or runs services before asserting, because the screens and the service
 * react to posted work. The page helper finds attached fragments by exact class, and the titles
 * helper reads row titles from a chosen index so that row 0 can be skipped. The expectations rely
 * on library indexes 0 to 3 being City Rain, Morning Light, Night Drive and Open Roads.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fragments.QueueFragment;
import fragments.SongPlayerFragment;
import p9.FifthSearchTabFragment;
import p9.FirstSearchTabFragment;
import p9.FourthSearchTabFragment;
import p9.SecondSearchTabFragment;
import p9.ThirdSearchTabFragment;

public class PlayerAndSearchTest extends AppTest {
    /**
     * Filled before each test by fill. Tests copy it into PlaybackQueue.shuffleQueue rather than
     * handing this list over, so the shuffle check in the first test can compare against it
     * unchanged.
     */
    private List<Song> library;

    @Before
    public void fill() throws Exception {
        library = library();
    }

    /**
     * Returns the first fragment whose class is exactly type and that is not detached, so a
     * subclass or a detached page is passed over. A missing page fails the test with an
     * AssertionError naming the class instead of returning null.
     */
    private static Fragment page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type && !fragment.isDetached()) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects row titles from index from up to the adapter's item count, re-reading the count on
     * each pass. Callers pass 1 for song lists, whose row 0 is skipped, and 0 for album, artist,
     * playlist and genre lists.
     */
    private static List<String> titles(RecyclerView list, int from) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < list.getAdapter().getItemCount(); i++) {
            titles.add(rowTitle(list, i));
        }
        return titles;
    }

    @Test
    public void songPageShowsThePlayingSongAndDrivesTheService() {
        // The queue is set before play so that next and previous move within it. A copy keeps
        // library intact for the originalQueue check.
        PlaybackQueue.shuffleQueue = new ArrayList<>(library);
        play(library.get(2).getSongId(), true);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idleMain();
        // Pager index 1 is the song page; the tab checks below put Queue at 0 and Songs at 1.
        assertEquals("opens on the song page", 1, ((ViewPager) player.findViewById(R.id.viewpagerPlayer)).getCurrentItem());
        com.google.android.material.tabs.TabLayout tabs = player.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Queue", tabs.getTabAt(0).getText().toString());
        assertEquals("Songs", tabs.getTabAt(1).getText().toString());
        android.view.View page = page(player, SongPlayerFragment.class).requireView();
        assertEquals("Night Drive", ((TextView) page.findViewById(R.id.playerTitle)).getText().toString());
        assertEquals("Ann Rivers", ((TextView) page.findViewById(R.id.playerArtist)).getText().toString());
        assertEquals("3:23", ((TextView) page.findViewById(R.id.playerDuration)).getText().toString());

        // Play and pause toggle: the first tap pauses the playback that play started, and the
        // second tap resumes it.
        page.findViewById(R.id.btnPlayerPlayPause).performClick();
        assertFalse(MusicService.isPlaying);
        page.findViewById(R.id.btnPlayerPlayPause).performClick();
        assertTrue(MusicService.isPlaying);
        // Next moves from queue index 2 to index 3, so after idling the title view shows the song
        // at library index 3.
        page.findViewById(R.id.btnPlayerNext).performClick();
        idleMain();
        assertEquals("Open Roads", ((TextView) page.findViewById(R.id.playerTitle)).getText().toString());
        // Previous goes back to index 2. This check reads the service's current song, not the
        // view.
        page.findViewById(R.id.btnPlayerPrevious).performClick();
        assertEquals("Night Drive", MusicService.currentSong.getTitle());

        SeekBar seek = page.findViewById(R.id.playerSeekBar);
        // The listener is called directly with fromUser true and 60000, as a user drag would call
        // it. After idling, the player position is checked to within one second.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
        idleMain();
        assertEquals(60000, MusicService.mediaPlayer.getCurrentPosition(), 1000);

        // Marking the favourite sets the service flag and stores the song, so the count the DAO
        // gives for id 1 becomes 1.
        page.findViewById(R.id.btnPlayerFavourite).performClick();
        assertTrue(MusicService.isFavourite);
        assertEquals(1, app().musicDao.getSongCount(1));

        // The play count is read before shuffling, so the later check can show that shuffling
        // neither restarts nor recounts the song.
        int plays = app().musicDao.getPlayCountForSong(MusicService.currentSong.getSongId(), 4);
        page.findViewById(R.id.btnPlayerShuffle).performClick();
        runServices();
        assertTrue(MusicService.isPlaying);
        assertEquals("it plays on where it was", 60000, MusicService.mediaPlayer.getCurrentPosition(), 1000);
        assertEquals("no new play is counted", plays, app().musicDao.getPlayCountForSong(MusicService.currentSong.getSongId(), 4));
        // originalQueue keeps the unshuffled order, equal to library, while shuffleQueue is
        // reordered. currentIndex must point at the current song's place in the new order.
        assertEquals(library, PlaybackQueue.originalQueue);
        assertEquals("the same song goes on", "Night Drive", MusicService.currentSong.getTitle());
        assertEquals(MusicService.currentIndex, PlaybackQueue.shuffleQueue.indexOf(MusicService.currentSong));

        // The equalizer opens as a separate activity, and getNextStartedActivity reports the
        // intent that was started.
        page.findViewById(R.id.btnPlayerEqualizer).performClick();
        assertEquals(Equalizer_Activity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void queuePageListsTheQueueMarksThePlayingSongAndPlaysATap() {
        // Uses a three-song queue with playback at index 1, which is Morning Light.
        PlaybackQueue.shuffleQueue = new ArrayList<>(library.subList(0, 3));
        play(library.get(1).getSongId(), true);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idleMain();
        RecyclerView queue = page(player, QueueFragment.class).requireView().findViewById(R.id.rvList);
        assertEquals(Arrays.asList("City Rain", "Morning Light", "Night Drive"), titles(queue, 1));
        // Queue rows sit one past their queue index. Row 2 is index 1, the playing song, shown
        // bold; row 3 is index 2, Night Drive.
        TextView playing = row(queue, 2).findViewById(R.id.rowTitle);
        assertEquals(Typeface.BOLD, playing.getTypeface().getStyle());
        row(queue, 3).performClick();
        runServices();
        assertEquals("Night Drive", MusicService.currentSong.getTitle());
        // Tapping a row plays within the existing queue and neither rebuilds nor grows it.
        assertEquals(3, PlaybackQueue.shuffleQueue.size());
    }

    @Test
    public void searchFillsEachPageWithItsMatchesAndOpensThem() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.searchEditText);
        // Upper-case RI matches Drive and River, so matching ignores case and finds text inside a
        // word. Each page then lists its own kind of match.
        input.setText("RI");
        idleMain();
        RecyclerView songs = page(search, FirstSearchTabFragment.class).requireView().findViewById(R.id.rvList);
        assertEquals(Arrays.asList("Night Drive", "Slow River"), titles(songs, 1));
        RecyclerView albums = page(search, SecondSearchTabFragment.class).requireView().findViewById(R.id.rvList);
        assertEquals(Arrays.asList("River Songs"), titles(albums, 0));
        RecyclerView artists = page(search, ThirdSearchTabFragment.class).requireView().findViewById(R.id.rvList);
        assertEquals(Arrays.asList("Ann Rivers"), titles(artists, 0));
        // Only Recently played and Most played contain pl. Each query is set and idled before its
        // page is read.
        input.setText("pl");
        idleMain();
        RecyclerView playlists = page(search, FourthSearchTabFragment.class).requireView().findViewById(R.id.rvList);
        assertEquals(Arrays.asList("Recently played", "Most played"), titles(playlists, 0));
        input.setText("O");
        idleMain();
        RecyclerView genres = page(search, FifthSearchTabFragment.class).requireView().findViewById(R.id.rvList);
        assertEquals(Arrays.asList("Pop", "Rock"), titles(genres, 0));

        // A query of only spaces counts as blank and empties lists that were filled earlier,
        // including the genre page.
        input.setText("  ");
        idleMain();
        assertEquals("a blank query shows nothing", 0, songs.getAdapter().getItemCount());
        assertEquals(0, genres.getAdapter().getItemCount());

        // Pages are looked up again after the close button, so the checks read the fragments
        // attached now and not references taken before it.
        search.findViewById(R.id.btnClose).performClick();
        input.setText("river");
        idleMain();
        songs = page(search, FirstSearchTabFragment.class).requireView().findViewById(R.id.rvList);
        albums = page(search, SecondSearchTabFragment.class).requireView().findViewById(R.id.rvList);
        assertEquals("after clearing, a new search fills the pages", Arrays.asList("Slow River"), titles(songs, 1));
        // Tapping the second row of the tab strip selects pager page 1.
        row(search.findViewById(R.id.rvTab), 1).performClick();
        assertEquals("a tab tap shows its page", 1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        // An album row opens DirectoryOpenActivity with directory set to albums.
        row(albums, 0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(DirectoryOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("albums", open.getStringExtra("directory"));
        // Tapping a song result replaces the queue with the matched songs only, here the single
        // match Slow River.
        row(songs, 1).performClick();
        runServices();
        assertEquals("Slow River", MusicService.currentSong.getTitle());
        assertEquals(1, PlaybackQueue.shuffleQueue.size());
    }
}
