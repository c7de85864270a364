/*
 * Lets the user pick songs that are not yet in a given playlist. onCreate reads the playlist id
 * from the intent extras, builds the adapter and observes the full song list. Each emission runs
 * filterSongs, which drops songs already in the playlist and switches between the list and the
 * empty-state view. The select-all checkbox and the adapter keep each other in step through
 * onSelectAllChanged and onSelectionChanged, and the selectAll flag tells a user's uncheck apart
 * from one made in code. Pressing done shows an interstitial if one has loaded; the adapter is
 * refreshed after the ad closes or fails to show, or at once when no ad is ready.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import base.BaseActivity;

import adapters.PlaylistAddAdapter;

public class PlaylistAddActivity extends BaseActivity implements PlaylistAddAdapter.OnSelectionChangedListener
{

    private RecyclerView songsList;
    private CheckBox selectAllCheckBox;
    private TextView doneButton;
    private ImageButton backButton;
    private PlaylistAddAdapter adapter;
    private MyApplication app;
    private long playlistId;
    /**
     * A working copy rebuilt on every emission of the observed song list; the adapter is given
     * this same list.
     */
    private final List<Song> songs = new ArrayList<>();
    private ProgressBar progressBar;
    private ImageView noDataView;
    private RelativeLayout selectLayout;
    InterstitialAd interstitialAd;
    /**
     * Set when the user checks select-all. It is cleared when the adapter reports that nothing is
     * selected, so the uncheck that onSelectionChanged then makes in code does not call
     * deselectAll again.
     */
    private boolean selectAll;
    private final Activity activity = PlaylistAddActivity.this;

    /**
     * When an ad has loaded, its full-screen callbacks do the refresh; when none has, the refresh
     * runs right away.
     */
    private void showInterstitialAd()
    {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            adapter.refresh();
        }
    }

    /**
     * Songs are matched by their id string only.
     */
    private static boolean containsSong(List<String> playlistSongs, Song song) {
        return playlistSongs.contains(song.getSongId());
    }

    /**
     * Example: all songs A, B and C with playlist ids [B] leave A and C shown. If every song is
     * already in the playlist, the empty state is shown instead. Each call starts from a fresh
     * copy, so a song shows up again once it is taken out of the playlist.
     */
    private void filterSongs(long playlistId, List<Song> allSongs) {
        songs.clear();
        songs.addAll(allSongs);
        List<String> playlistSongIds = app.musicDao.getSongId(playlistId);
        // Drop the songs that are already in the playlist
        songs.removeIf(song -> containsSong(playlistSongIds, song));

        if (songs.isEmpty()) {
            showEmptyState();
        } else {
            showSongs(songs);
        }
    }

    /**
     * Checking the box selects every row. Unchecking it clears all rows only while selectAll is
     * still true, which means the user unchecked it. When onSelectionChanged has already reset the
     * flag and unchecked the box itself, nothing more happens.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectAll = true;
            adapter.selectAll();
        } else if (selectAll) {
            adapter.deselectAll();
        }
    }

    private void onDoneClick(View v) {
        showInterstitialAd();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The loaded ad is kept in interstitialAd and set back to null once it is dismissed, fails to
     * show or fails to load. So each loaded ad is shown at most once, and later presses of done
     * refresh the adapter directly.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = (new AdRequest.Builder()).build();
        InterstitialAd.load(this, getResources().getString(R.string.PlayList_Add_Song_Interstitial_Placement), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                PlaylistAddActivity.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        PlaylistAddActivity.this.interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        adapter.refresh();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        PlaylistAddActivity.this.interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        adapter.refresh();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                PlaylistAddActivity.this.interstitialAd = null;
            }
        });
    }

    public void initViews()
    {
        songsList = findViewById(R.id.rvPlaylistAdd);
        selectAllCheckBox = findViewById(R.id.checkboxAll);
        doneButton = findViewById(R.id.btnDone);
        noDataView = findViewById(R.id.noDataFound);
        backButton = findViewById(R.id.btnBack);
        progressBar = findViewById(R.id.progressBar);
        selectLayout = findViewById(R.id.selectLayout);
        app = (MyApplication) getApplication();
    }

    private void showEmptyState() {
        songsList.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    private void showSongs(List<Song> songs) {
        adapter.setSongs(songs);
        doneButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        songsList.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.VISIBLE);
    }

    public void observeSongs(long playlistId)
    {
        // Each emission is filtered against the playlist's song ids as they are read at that
        // moment.
        app.musicDao.getNameViseSongLive(2L).observe(this, allSongs -> filterSongs(playlistId, allSongs));
    }

    public void setupAdapter()
    {
        // The activity is passed both as the context and as the selection listener.
        adapter = new PlaylistAddAdapter(this, playlistId, this);
        songsList.setHasFixedSize(true);
        songsList.setItemViewCacheSize(20);
        songsList.setNestedScrollingEnabled(true);
        songsList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_playlist_add);

        initViews();

        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            loadInterstitialAd();
        }

        if (getIntent() != null) {
            // requireNonNull makes a launch without extras fail here, and a missing PlaylistId key
            // reads as 0.
            playlistId = Objects.requireNonNull(getIntent().getExtras()).getLong("PlaylistId");
            setupAdapter();
            observeSongs(playlistId);
        }

        selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));

        doneButton.setOnClickListener(v -> onDoneClick(v));

        backButton.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    public void onSelectionChanged(boolean isAnyItemSelected) {
        if (!isAnyItemSelected) {
            selectAll = false;
            selectAllCheckBox.setChecked(false);
        } else if (adapter.isAllSelected()) {
            selectAllCheckBox.setChecked(true);
        }
    }
}
