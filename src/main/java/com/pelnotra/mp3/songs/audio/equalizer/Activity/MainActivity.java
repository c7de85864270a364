/*
 * Hosts the main library screen: a tab strip and a seven-page ViewPager kept in step, a bottom
 * mini-player, and an adaptive banner ad. On create it requests permission, may report the app to
 * a web endpoint, binds views, syncs the song library with MediaStore, builds tabs and pager, then
 * checks the saved playback queue against the library. Playback goes through MusicService's static
 * fields and start intents carrying "SongId" and "isPlay". A Runnable re-posts itself every 100 ms
 * to read that state into the mini-player. The ad view follows the activity's pause, resume and
 * destroy.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelnotra.mp3.songs.audio.equalizer.AppCount.ApiClient;
import com.pelnotra.mp3.songs.audio.equalizer.AppCount.ApiInterface;
import com.pelnotra.mp3.songs.audio.equalizer.AppCount.AppCount;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.AppUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackPrefs;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import adapters.MainPagerAdapter;
import adapters.TabAdapter;

import base.BaseActivity;

import fragments.AlbumsFragment;
import fragments.ArtistsFragment;
import fragments.FavouritesFragment;
import com.pelnotra.mp3.songs.audio.equalizer.fragments.FoldersFragment;
import fragments.GenresFragment;
import fragments.PlaylistsFragment;
import fragments.SongsFragment;

import permissions.PermissionCallbacks;
import permissions.PermissionManager;
import permissions.PermissionResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import scanner.SongLoader;
import scanner.SongObserver;

/**
 * Serves as the listener for tab clicks, pager page changes and the pager adapter, so tab and page
 * positions are passed between them unchanged.
 */
public class MainActivity extends BaseActivity implements TabAdapter.Listener , ViewPager.OnPageChangeListener, MainPagerAdapter.Listener {

    private RecyclerView tabList;
    private ViewPager viewPager;
    private TabAdapter tabAdapter;
    private ImageButton settingButton, previousButton, playPauseButton, nextButton,searchButton;
    private LinearLayout bottomPlayer;
    private ImageView bottomPlayerImage;
    private TextView bottomPlayerTitle, bottomPlayerArtist;
    private MyApplication application;

    /**
     * Created during activity construction, so it posts to the main thread; it runs
     * progressUpdater until onDestroy removes it.
     */
    private final Handler handler = new Handler();

    /**
     * Cache of the song last drawn in the mini-player; refreshBottomPlayer compares currentSongId
     * against the queue to decide whether to redraw.
     */
    private String currentTitle, currentAlbumPath,currentArtist, currentSongId;
    /**
     * Persisted playback data read here: the current song's id, title, artist and album path, next
     * and previous ids, and the app-count flag.
     */
    private PlaybackPrefs prefs;

    /**
     * adView stays null unless consent allows ads, which is why every lifecycle method null-checks
     * it.
     */
    private AdView adView;
    private FrameLayout adContainer;
    private LinearLayout adPlaceholder;

    /**
     * Tab click path: moving the pager also fires onPageSelected when the page actually changes,
     * which repeats the same selection update.
     */
    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
        tabAdapter.setSelectedPosition(position);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Swipe path: scrolls the tab strip so the matching tab is visible and highlights it;
     * setupTabs assigns tabAdapter before setupPager registers this listener.
     */
    @Override
    public void onPageSelected(int position) {
        tabList.smoothScrollToPosition(position);
        if (tabAdapter != null) {
            tabAdapter.setSelectedPosition(position);
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back finishes this activity and the activities below it in the task with the same affinity,
     * instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Polls the player state every 100 ms to keep the bottom player in sync.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            refreshBottomPlayer();
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        application = (MyApplication) getApplication();
        prefs = new PlaybackPrefs();

        setContentView(R.layout.activity_main);
        int currentApiVersion = Build.VERSION.SDK_INT;

        // The static callback sets the shared permission state only when the result succeeds and
        // its data is Boolean true.
        PermissionManager.getInstance().requestPermission(true, PermissionCallbacks
                .create(MainActivity::onPermissionResult)
        );

        // Before Android 13 the shared permission state is set to true here whatever the request
        // returns.
        if (currentApiVersion < Build.VERSION_CODES.TIRAMISU) {
            PermissionManager.getPermissionState().setShared(true);
        }
            // The sent flag is set only when the server confirms success, so a failed or offline
            // attempt is made again on a later create.
            if (!prefs.isAppCountSent(this) && AppUtils.isOnline(this)) {
                sendAppCount();
            }

        // Views must be bound before restoreQueue, which touches the bottom player and starts the
        // poll. registerMediaObserver syncs the library (and on first run fills the queue) before
        // restoreQueue filters the queue against it.
        bindViews();
        registerMediaObserver();
        setupTabs();
        setupPager();
        restoreQueue();

        adContainer = findViewById(R.id.ad_view_container);
        adPlaceholder = findViewById(R.id.ad_view_placeholder);

        // Posting defers ad setup until the container has usually been laid out, so buildAdSize
        // can use its width; consent is checked at that moment.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
                        GoogleMobileAdsConsentManager.getInstance(MainActivity.this);

                if (googleMobileAdsConsentManager.canRequestAds()) {
                    loadBannerAd();
                }
            }
        });

        // Wired last, after bindViews has filled every button field.
        settingButton.setOnClickListener(this::onSettingClick);
        playPauseButton.setOnClickListener(this::onPlayPauseClick);
        nextButton.setOnClickListener(this::onNextClick);
        previousButton.setOnClickListener(this::onPreviousClick);
        searchButton.setOnClickListener(this::onSearchClick);
        bottomPlayer.setOnClickListener(this::onBottomPlayerClick);
    }

    private void onSettingClick(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    private void onPlayPauseClick(View view) {
        togglePlayPause();
    }

    private void onNextClick(View view) {
        playNext();
    }

    private void onPreviousClick(View view) {
        playPrevious();
    }

    private void onSearchClick(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }
    /**
     * Opens the full player screen; the mini-player itself only mirrors state.
     */
    private void onBottomPlayerClick(View view) {
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
    }

    /**
     * Both overridden callbacks hide the placeholder. Only onAdLoaded() also makes the container visible.
     */
    private void loadBannerAd() {
        // A new AdView replaces whatever the container held, so each call leaves exactly one ad
        // child.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_main_screen_banner_placement));

        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Unit id and size are set before loadAd, which the ads library requires.
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adPlaceholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Asynchronous report of app name, Base64 icon, package name and the key from PlaybackQueue.
     * Network failures are ignored and leave the flag unset. Only HTTP 200 with a body whose
     * status equals PlaybackQueue.successStatus marks the report as sent.
     */
    private void sendAppCount() {

        ApiClient.getWebClient().create(ApiInterface.class).postApplicationCount(getResources().getString(R.string.app_name), encodeAppIcon(), getApplicationContext().getPackageName(), PlaybackQueue.apiKey).enqueue(new Callback<AppCount>() {
            @Override
            public void onFailure(@NonNull Call<AppCount> call, @NonNull Throwable t) {

            }

            @Override
            public void onResponse(@NonNull Call<AppCount> call, @NonNull Response<AppCount> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null && response.body().getStatus().equals(PlaybackQueue.successStatus)) {
                            prefs.setAppCountSent(true, MainActivity.this);
                        }
                    }
                } catch (Exception e) {
                    // Catches faults such as a null status in the reply, so a malformed response
                    // cannot crash the activity.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts the available width to dp for the anchored adaptive banner. Example: a 1080 px
     * container at density 2.75 gives (int)(1080 / 2.75) = 392 dp. A container not yet laid out
     * reports width 0 and falls back to the full screen width.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Destroys the ad, then cancels the 100 ms poll; progressUpdater is an inner class holding
     * this activity, so leaving it posted would keep the activity alive.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onPause() {
        // Forwards the pause to the ad view, if one was created.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Static, so the method reference passed to PermissionManager holds no reference to an
     * activity instance.
     */
    private static void onPermissionResult(PermissionResult result) {
        if (result.isSuccessful()) {
            if ((Boolean) result.getData()) {
                PermissionManager.getPermissionState().setShared(true);
            }
        }
    }

    /**
     * The pause icon is shown and MusicService.isRunning set at once, before the asynchronously
     * started service runs, so the poll and buttons already treat playback as active.
     */
    public void playSong(String id) {
        playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_pause_1));
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("SongId", id);
        intent.putExtra("isPlay", true);
        startService(intent);
        MusicService.isRunning = true;
    }

    /**
     * Must run after setContentView and before any code that touches these fields, including
     * restoreQueue's first refresh.
     */
    public void bindViews() {
        tabList = findViewById(R.id.rvTab);
        viewPager = findViewById(R.id.viewpager);
        settingButton = findViewById(R.id.btnSetting);
        bottomPlayer = findViewById(R.id.bottomPlayer);
        bottomPlayerImage = findViewById(R.id.bottomPlayerImg);
        bottomPlayerTitle = findViewById(R.id.bottomPlayerName);
        previousButton = findViewById(R.id.btnPrevious);
        playPauseButton = findViewById(R.id.btnPlayPause);
        searchButton = findViewById(R.id.btnSearch);
        nextButton = findViewById(R.id.btnNext);
        bottomPlayerArtist = findViewById(R.id.bottomPlayerArtistName);
    }

    /**
     * Tab titles come from a string array resource and are handed over after the adapter is
     * attached.
     */
    public void setupTabs() {
        String[] tabs = getResources().getStringArray(R.array.strTabArray);

        tabAdapter = new TabAdapter(this, this);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        tabList.setRecycledViewPool(viewPool);
        // Caches up to 20 off-screen tab views instead of rebinding them; setHasFixedSize tells
        // RecyclerView that content changes do not resize the strip.
        tabList.setItemViewCacheSize(20);
        tabList.setNestedScrollingEnabled(true);
        tabList.setHasFixedSize(true);
        tabList.setAdapter(tabAdapter);

        tabAdapter.setTabs(tabs);
    }

    /**
     * The order of addFragment calls defines page positions and must match the order of titles in
     * the tab array, because positions are passed across unchanged.
     */
    public void setupPager() {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SongsFragment());
        adapter.addFragment(new AlbumsFragment());
        adapter.addFragment(new ArtistsFragment());
        adapter.addFragment(new PlaylistsFragment());
        adapter.addFragment(new FoldersFragment());
        adapter.addFragment(new GenresFragment());
        adapter.addFragment(new FavouritesFragment());
        viewPager.addOnPageChangeListener(this);
        adapter.setListener(this);
        viewPager.setNestedScrollingEnabled(true);
        // A limit of 7 on each side exceeds the six other pages, so all seven fragments stay alive
        // instead of being recreated on swipes.
        viewPager.setOffscreenPageLimit(7);
        viewPager.setAdapter(adapter);
    }
    /**
     * Decodes the logo drawable, re-encodes it as JPEG at quality 60 and returns Base64 text; the
     * DEFAULT flag inserts a line break every 76 characters.
     */
    public String encodeAppIcon() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_count_logo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] imageBytes = baos.toByteArray();
        return android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
    }

    /**
     * Glide shows the music icon while loading and when imagePath fails; setSelected(true) lets
     * the title scroll if its view uses marquee ellipsizing.
     */
    public void updateBottomPlayer(String imagePath, String songTitle, String artist) {
        Glide.with(this).load(imagePath)
                .error(R.drawable.ic_music)
                .placeholder(R.drawable.ic_music).
                into(bottomPlayerImage);

        bottomPlayerTitle.setText(songTitle);
        bottomPlayerTitle.setSelected(true);
        bottomPlayerArtist.setText(artist);
    }

    // Drops queued songs that are no longer in the library; if the current song was dropped,
    // the service is restarted on the song now at its place.
    public void restoreQueue() {
        // Copy of the library list, used only to look up ids.
        List<Song> originalSongList = new ArrayList<>(application.musicDao.getNameViseSong(2));
        if (MusicService.isRunning) {
            if (!PlaybackQueue.shuffleQueue.isEmpty()) {
                // Each queued song is checked against the whole library, so the cost grows with
                // queue size times library size.
                List<String> idsToRemove = PlaybackQueue.shuffleQueue.stream()
                        .filter(song -> notInStoppedList(originalSongList, song))
                        .map(Song::getSongId)
                        .collect(Collectors.toList());

                // Only the song at MusicService.currentIndex is checked. If it survives, the
                // queues are trimmed, the index follows it to its new place and playback continues.
                if (!idsToRemove.contains(PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getSongId())) {
                    // removeIf drops every occurrence of a missing id from both queues, so shuffle
                    // and original order lose the same songs.
                    PlaybackQueue.shuffleQueue.removeIf(song -> containsIdForShuffleRemoval(idsToRemove, song));
                    PlaybackQueue.originalQueue.removeIf(song -> containsIdForOriginalRemovalAlt(idsToRemove, song));
                    MusicService.queueReordered();
                } else {
                    // The current song is gone: the player is released, the service stopped and
                    // the static state cleared, so the poll sees no running service.
                    MusicService.mediaPlayer.release();
                    stopService(new Intent(this, MusicService.class));
                    MusicService.isRunning = false;
                    MusicService.currentSong = null;
                    MusicService.currentSongLiveData.setValue(null);

                    PlaybackQueue.shuffleQueue.removeIf(song -> containsIdForStopRemoval(idsToRemove, song));
                    PlaybackQueue.originalQueue.removeIf(song -> containsIdForOriginalRemoval(idsToRemove, song));
                    if (!PlaybackQueue.shuffleQueue.isEmpty()) {
                        // The index is kept, so the song that moved into the removed song's place
                        // is loaded paused; past the end, the last song is used. Example: queue
                        // A,B,C,D at index 1 (B), with B and C removed, leaves A,D and loads D.
                        String songId = MusicService.currentIndex < PlaybackQueue.shuffleQueue.size() ? PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getSongId() : PlaybackQueue.shuffleQueue.get(PlaybackQueue.shuffleQueue.size() - 1).getSongId();
                        Intent intent = new Intent(this, MusicService.class);
                        intent.putExtra("SongId", songId);
                        intent.putExtra("isPlay", false);
                        startService(intent);
                    }
                }
            }
        } else {
            // With no running service, the queue saved as JSON is reloaded, but only if a current
            // song id was saved.
            String songId = prefs.getCurrentSongId(this);
            if (songId != null) {
                PlaybackQueue.shuffleQueue.clear();
                PlaybackQueue.originalQueue.clear();
                PlaybackQueue.shuffleQueue = (ArrayList<Song>) Utils.loadSongs("shuffleQueue.json");
                PlaybackQueue.originalQueue = (ArrayList<Song>) Utils.loadSongs("OriginalQueue.json");

                 if (!PlaybackQueue.shuffleQueue.isEmpty()) {
                     List<String> idsToRemove = PlaybackQueue.shuffleQueue.stream()
                             .filter(song -> notInSongList(originalSongList, song))
                             .map(Song::getSongId)
                             .collect(Collectors.toList());

                     // The saved current song id is tested here instead of an index, since no
                     // running service supplies one.
                     if (!idsToRemove.contains(prefs.getCurrentSongId(this))) {
                         PlaybackQueue.shuffleQueue.removeIf(song -> containsIdForShuffleRemovalBranch(idsToRemove, song));
                         PlaybackQueue.originalQueue.removeIf(song -> containsIdForOriginalRemovalTail(idsToRemove, song));
                         if (!PlaybackQueue.shuffleQueue.isEmpty()) {

                             // The saved song survives: nothing is started; the mini-player shows
                             // the saved title, artist and art until play is pressed.
                             bottomPlayer.setVisibility(View.VISIBLE);
                             updateBottomPlayer(prefs.getCurrentAlbumPath(this), prefs.getCurrentTitle(this),prefs.getCurrentArtist(this));
                         }
                     } else {
                         // The saved song was removed: its position is found before filtering (0
                         // if absent). Example: A,B,C with B saved and B removed leaves A,C;
                         // position 1 loads C paused. If only A is left, 1 is past the end and the
                         // last song, A, is loaded.
                         Optional<Song> optional = PlaybackQueue.shuffleQueue.stream().filter(this::isCurrentSong).findFirst();
                         int currentSongIndex = optional.map(song -> PlaybackQueue.shuffleQueue.indexOf(song)).orElse(0);

                         PlaybackQueue.shuffleQueue.removeIf(song -> containsIdForShuffleRemovalAlt(idsToRemove, song));
                         PlaybackQueue.originalQueue.removeIf(song -> containsIdForOriginalRemovalBranch(idsToRemove, song));

                         if (!PlaybackQueue.shuffleQueue.isEmpty()) {
                             if (currentSongIndex < PlaybackQueue.shuffleQueue.size()) {
                                 Song song = PlaybackQueue.shuffleQueue.get(currentSongIndex);
                                 Intent intent = new Intent(this, MusicService.class);
                                 intent.putExtra("SongId", song.getSongId());
                                 intent.putExtra("isPlay", false);
                                 startService(intent);
                             } else {
                                 Song lastSong = PlaybackQueue.shuffleQueue.get(PlaybackQueue.shuffleQueue.size() - 1);
                                 Intent intent = new Intent(this, MusicService.class);
                                 intent.putExtra("SongId", lastSong.getSongId());
                                 intent.putExtra("isPlay", false);
                                 startService(intent);
                             }
                         }
                     }
                 }
            }
        }
        // Runs one refresh now and starts the 100 ms repost chain; each direct call would start
        // another chain, and removeCallbacks in onDestroy clears every pending post of it.
        progressUpdater.run();
    }

    public void registerMediaObserver() {
        // The first MainActivity of each run brings the library in line with MediaStore and
        // registers that run's one observer.
        if (application.songObserver == null) {
            // The observer is stored on the application object, so later activities in the same
            // process skip creating and registering another.
            SongLoader songLoader = new SongLoader(this, application.musicDao);
            SongObserver songObserver = new SongObserver(new Handler(), this, songLoader);
            // Passing true also reports changes to individual audio item URIs under the external
            // collection, not only to the collection URI itself.
            getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, songObserver);
            application.songObserver = songObserver;
        }
        // Only when application.isFirstTime is set; the flag is cleared once this first-run work is done.
        if (application.isFirstTime) {
            // On first run the whole library is appended to shuffleQueue and its first song is
            // loaded paused (isPlay false).
            List<Song> songList = new ArrayList<>(application.musicDao.getNameViseSong(2));

            PlaybackQueue.shuffleQueue.addAll(songList);

            if (!PlaybackQueue.shuffleQueue.isEmpty()) {
                String songId = PlaybackQueue.shuffleQueue.get(0).getSongId();
                Intent intent = new Intent(this, MusicService.class);
                intent.putExtra("SongId", songId);
                intent.putExtra("isPlay", false);
                startService(intent);
            }
            application.isFirstTime = false;
        }
    }

    /**
     * With no service, the next id comes from prefs and playSong starts it playing; otherwise the
     * running service advances.
     */
    public void playNext() {
        if (!MusicService.isRunning) {
            String songId = prefs.getNextSongId(this);
            playSong(songId);
        } else {
            MusicService.playNextSong(this);
        }
    }

    /**
     * Same split as playNext, using the previous id from prefs when the service is down.
     */
    public void playPrevious() {
        if (!MusicService.isRunning) {
            String songId = prefs.getPreviousSongId(this);
            playSong(songId);
        } else {
            MusicService.playPreviousSong(this);
        }
    }

    /**
     * The icon switches at once, and the poll later sets it again from MusicService.isPlaying;
     * with no service, the saved current song is started playing.
     */
    public void togglePlayPause() {
        if (MusicService.isRunning) {
            if (MusicService.isPlaying) {
                MusicService.pauseSong(this);
                playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_play_1));
            } else {
                MusicService.resumeSong(this);
                playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_pause_1));
            }
        } else {
            String songId = prefs.getCurrentSongId(this);
            playSong(songId);
        }
    }

    /**
     * Runs ten times a second. With no service it forces the play icon, and hides the mini-player
     * if the queue reference is null. Otherwise it mirrors isPlaying into the icon and hides the
     * mini-player for an index outside the queue.
     */
    public void refreshBottomPlayer() {
        if (!MusicService.isRunning) {
            if (PlaybackQueue.shuffleQueue == null) {
                bottomPlayer.setVisibility(View.GONE);
            }
            playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_play_1));
            return;
        }

        if (PlaybackQueue.shuffleQueue == null || PlaybackQueue.shuffleQueue.isEmpty()) return;
        if (MusicService.isPlaying) {
            playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_pause_1));
        } else {
            playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_play_1));
        }
        int currentIndex = MusicService.currentIndex;
        if (currentIndex < 0 || currentIndex >= PlaybackQueue.shuffleQueue.size()) {
            bottomPlayer.setVisibility(View.GONE);
            return;
        }
        String imagePath = PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getAlbumPath();
        String songTitle = PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getTitle();
        String artist = PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getArtist();
        String songId = PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getSongId();

        // Redraws art and text only when the song at currentIndex changes, which stops Glide from
        // reloading the image on every 100 ms tick.
        if (!songId.equals(currentSongId)) {
            bottomPlayer.setVisibility(View.VISIBLE);
            currentTitle = songTitle;
            currentAlbumPath = imagePath;
            currentArtist = artist;
            currentSongId = songId;
            updateBottomPlayer(imagePath, songTitle,artist);
        }
    }
    /**
     * removeIf predicate: true when the song's id appears in idsToRemove, a List, so each test
     * scans the list linearly.
     */
    private static boolean containsIdForOriginalRemoval(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

    private static boolean containsIdForShuffleRemoval(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

    private static boolean containsIdForOriginalRemovalAlt(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

    /**
     * Songs count as the same by id alone, so other fields may differ.
     */
    private static boolean isSameSong(Song song, Song aSong) {
        return aSong.getSongId().equals(song.getSongId());
    }

    /**
     * True when no library song shares this song's id; used to collect removals while the service
     * is stopped.
     */
    private static boolean notInSongList(List<Song> originalSongList, Song song) {
        return originalSongList.stream().noneMatch(aSong -> isSameSong(song, aSong));
    }

    /**
     * Locates the saved current song in the reloaded queue by comparing ids with prefs; null songs
     * never match.
     */
    private boolean isCurrentSong(Song song) {
        return song != null && song.getSongId().equals(prefs.getCurrentSongId(this));
    }

    private static boolean containsIdForShuffleRemovalAlt(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

    private static boolean containsIdForOriginalRemovalBranch(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

    private static boolean containsIdForShuffleRemovalBranch(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

    private static boolean containsIdForOriginalRemovalTail(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

    /**
     * Same id comparison as isSameSong, used on the running-service path.
     */
    private static boolean isSameSongForStop(Song song, Song aSong) {
        return aSong.getSongId().equals(song.getSongId());
    }

    /**
     * True when the song's id is absent from the library; feeds the removal list while the service
     * is running.
     */
    private static boolean notInStoppedList(List<Song> originalSongList, Song song) {
        return originalSongList.stream().noneMatch(aSong -> isSameSongForStop(song, aSong));
    }

    /**
     * Predicate for trimming both queues after the current song was dropped while the service was
     * running.
     */
    private static boolean containsIdForStopRemoval(List<String> idsToRemove, Song song) {
        return idsToRemove.contains(song.getSongId());
    }

}
