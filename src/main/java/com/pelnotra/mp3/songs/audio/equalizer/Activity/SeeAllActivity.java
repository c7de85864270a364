/*
 * Shows a song list opened from an intent: a folder's songs when the PlaylistId extra is 0,
 * otherwise one of three DAO queries chosen by that id, each observed as LiveData. Every delivery
 * replaces the songs list, inserts a null at index 0 and hands the list to SongAdapter, so adapter
 * indices map straight into songs. Tapping a song rebuilds the shared PlaybackQueue and starts
 * MusicService and PlayerActivity. The options menu stores selectedIndex, which later activity
 * results and playlist requests use to find the song. An adaptive banner ad is loaded after layout
 * when consent allows, and is paused, resumed and destroyed with the activity.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.SongActions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.BaseActivity;

import adapters.PlaylistAdapter;
import adapters.SongAdapter;

public class SeeAllActivity extends BaseActivity implements SongAdapter.OnSongClickListener, SongAdapter.OnSongOptionClickListener, PlaylistAdapter.OnPlaylistSelectListener  {

    private SongAdapter songsAdapter;
    private RecyclerView songsRecycler;

    private TextView titleText;
    private ImageButton backButton;
    private ProgressBar progressBar;
    private ImageView noDataView;
    /**
     * Raw list because it holds Song objects plus the null slot that updateVisibility puts at
     * index 0; every read casts to Song.
     */
    private final List songs = new ArrayList<>();
    private LinearLayout bannerLayout;
    /**
     * Index of the song whose options menu was last opened; onActivityResult and the playlist
     * methods read it, so they act on that row even after the menu closes.
     */
    private int selectedIndex;
    private MyApplication app;
    private FrameLayout adContainer;
    private AdView adView;
    private LinearLayout adPlaceholder;



    /**
     * Configures uCrop to save JPEG at quality 90 with a black toolbar and status bar, white
     * toolbar widgets and free-style crop, so the user can resize the crop frame.
     */
    private com.yalantis.ucrop.UCrop applyCropOptions(com.yalantis.ucrop.UCrop crop) {
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        options.setToolbarColor(getResources().getColor(R.color.Black));
        options.setStatusBarColor(getResources().getColor(R.color.Black));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle(getString(R.string.strCrop));

        return crop.withOptions(options);
    }

    /**
     * Returns the builder unchanged; the cover crop passes through it before applyCropOptions.
     */
    private com.yalantis.ucrop.UCrop noCropOptions(com.yalantis.ucrop.UCrop crop) {
        return crop;
    }

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner; before
     * layout the width reads 0 and the screen width is used, e.g. 1080 px at density 2.75 gives
     * 392 dp.
     */
    private AdSize buildAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_see_all);
        bannerLayout = findViewById(R.id.bannerlayout);
        initViews();
        setupRecycler();
        adContainer = findViewById(R.id.ad_view_container);
        adPlaceholder = findViewById(R.id.ad_view_placeholder);

        // Load ad on FrameLayout
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the container has been laid out, so buildAdSize can read a real
                // width; no ad request is made unless the consent manager allows it.
                if (GoogleMobileAdsConsentManager.getInstance(SeeAllActivity.this).canRequestAds())
                    loadAd();
            }
        });

        // The progress bar shows until the first LiveData delivery, when updateVisibility swaps it
        // for the list or the empty image.
        progressBar.setVisibility(View.VISIBLE);
        songsRecycler.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        if (getIntent() != null) {
            String folderName = getIntent().getStringExtra("Content");
            // A missing PlaylistId extra defaults to 0, which selects the folder query below.
            long playlistId = getIntent().getLongExtra("PlaylistId", 0);
            if (!folderName.isEmpty()) {
                titleText.setText(folderName);
            }
            if (playlistId != 0) {
                loadPlaylistSongs(playlistId);
            } else {
                loadFolderSongs(folderName);
            }

        }

        backButton.setOnClickListener(this::onBackClick);

    }

    private void showFolderSongs(List songs) {
        this.songs.clear();
        this.songs.addAll(songs);
        updateVisibility();
    }

    /**
     * Keeps at most the first 100 songs; e.g. 250 results keep indices 0 to 99.
     */
    private void showPlaylistSongs(List songs) {
        this.songs.clear();
        this.songs.addAll(songs.subList(0, Math.min(songs.size(),100)));
        updateVisibility();
    }

    private void showRecentSongs(List songs) {
        this.songs.clear();
        this.songs.addAll(songs);
        updateVisibility();
    }

    private void showMostPlayedSongs(List songs) {
        this.songs.clear();
        this.songs.addAll(songs);
        updateVisibility();
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    @Override
    public void playSong(String songId) {
        // The queue is filled from this screen's list; removing element 0 drops the null
        // placeholder that updateVisibility inserted, so only songs are queued. The tapped song is
        // passed to MusicService by id.
        PlaybackQueue.shuffleQueue.clear();
        PlaybackQueue.originalQueue.clear();
        PlaybackQueue.shuffleQueue.addAll(songs);
        PlaybackQueue.shuffleQueue.remove(0);
        Intent serviceIntent = new Intent(SeeAllActivity.this, MusicService.class);
        serviceIntent.putExtra("SongId", songId);
        serviceIntent.putExtra("isPlay", true);
        startService(serviceIntent);
        Intent intent = new Intent(SeeAllActivity.this, PlayerActivity.class);
        startActivity(intent);
    }

    @Override
    public void showSongOptions(String songId, int index) {
        this.selectedIndex = index;
        SongActions.showSongOptions(null, this, (Song) songs.get(index), app, this, false,0);

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the delete request returns OK, the song at selectedIndex is deleted; a toast
        // reports the outcome either way.
        if (requestCode == SongActions.REQUEST_DELETE) {
            String msg = "";
            if (resultCode == RESULT_OK)
            {
                //Permission Granted
                SongActions.deleteSong((Song) songs.get(selectedIndex), SeeAllActivity.this, null, app);
                msg = "Song delete SuccessFull";
            }
            else
            {
                //Permission Denied
                msg = "Permission Denied";
            }
            Toast.makeText(SeeAllActivity.this, msg, Toast.LENGTH_SHORT).show();
        }


        if (requestCode == SongActions.REQUEST_WRITE_SETTINGS) {
            if (resultCode == RESULT_CANCELED) {
                SongActions.setAsRingtone(this, (Song) songs.get(selectedIndex), null);
            } else {
                Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();
            }
        }

        // Each crop output goes to a new cache file, so an earlier song's saved cover stays.
        if (requestCode == SongActions.REQUEST_PICK_COVER && data != null) {
            final Uri selectedUri = data.getData();
            if (selectedUri != null) {
                Uri imageUri = selectedUri;

                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "CroppedImage" + System.currentTimeMillis() + ".jpg"));
                // Crops the picked image to a square (1:1); the result comes back with
                // REQUEST_CROP and is handled below.
                com.yalantis.ucrop.UCrop crop = applyCropOptions(noCropOptions(com.yalantis.ucrop.UCrop.of(imageUri, destinationUri).withAspectRatio(1, 1)));
                crop.start(this);
            }
        }
        // A finished crop sends the saved image's URI as a string and the selected Song to
        // Edit_Tag_Activity, then closes this screen; a uCrop error shows its message instead.
        if (resultCode == RESULT_OK && requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP) {
            final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(data);
            final String resultPath = String.valueOf(resultUri);

            Intent intent = new Intent(this, Edit_Tag_Activity.class);
            intent.putExtra("CoverImage", resultPath);
            intent.putExtra("Song", (Serializable) songs.get(selectedIndex));

            startActivity(intent);
            this.finish();
        } else if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {

            Toast.makeText(this, "" + com.yalantis.ucrop.UCrop.getError(data), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Called after each list replacement; the null inserted at index 0 occupies the adapter's
     * first position, and an empty result hides both the list and the banner.
     */
    public void updateVisibility() {
        if (songs.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            songsRecycler.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);

        } else {
            songs.add(0, null);
            songsAdapter.setSongList(songs);
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            songsRecycler.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Observes the folder's songs for this activity's lifecycle, so each database change reruns
     * showFolderSongs.
     */
    public void loadFolderSongs(String folderName) {
        app.musicDao.getSongByFolderLive(folderName,2).observe(this, this::showFolderSongs);
    }

    public void loadPlaylistSongs(long playlistId) {
        // Id 2 uses the playlist query capped at 100 songs, id 3 the recently played query, and
        // any other non-zero id the most played query.
        if (playlistId == 2) {
            app.musicDao.getPlaylistSong(playlistId).observe(this, this::showPlaylistSongs);
        } else if ( playlistId == 3) {
            app.musicDao.getRecentPlayedSong(playlistId).observe(this, this::showRecentSongs);
        } else {
            app.musicDao.getMostPlayedSong(playlistId).observe(this, this::showMostPlayedSongs);
        }
    }

    public void setupRecycler() {
        songsAdapter = new SongAdapter(this,this,this);
        songsRecycler.setHasFixedSize(true);
        songsRecycler.setItemViewCacheSize(20);
        songsRecycler.setNestedScrollingEnabled(true);

        songsRecycler.setAdapter(songsAdapter);
    }

    public void initViews(){
        songsRecycler = findViewById(R.id.seeAllSongs);
        titleText = findViewById(R.id.txtContent);
        backButton = findViewById(R.id.btnBackSeeAll);
        progressBar = findViewById(R.id.progressSeeAll);
        noDataView = findViewById(R.id.noDataFound);
        app = (MyApplication) getApplication();
    }

    private void loadAd() {
        // Creates a new AdView per call and replaces whatever the container held, so only one
        // banner is shown.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_seeAll_screen_banner_placement));

        // Remove any previous adView and add new
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Both callbacks hide the placeholder; only onAdLoaded also reveals the container.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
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
     * adView stays null until loadAd runs, which may never happen without consent, hence the null
     * checks in these lifecycle methods.
     */
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onSongAddRequested(long playlist) {
        // A positive id adds the song to that playlist on a one-off background thread; shutdown
        // lets the queued task finish and then ends the thread. Any other id creates a new
        // playlist holding the song.
        if (playlist > 0) {
            // Use ExecutorService to avoid blocking the UI thread
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> addSongToPlaylist(playlist));
            executor.shutdown();

        } else {
            PlaylistUtils.createPlaylistWithSong(this,app, (Song) songs.get(selectedIndex));
        }
    }

    /**
     * Runs off the UI thread, so the confirmation toast is posted back with runOnUiThread.
     */
    private void addSongToPlaylist(long playlist) {
        PlaylistUtils.addSongToPlaylist(playlist,(Song) songs.get(selectedIndex),app,this);
        runOnUiThread(this::showAddedMessage);
    }
    private void showAddedMessage() {
        String text = "Song Added Success";
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
