/*
 * Shows one playlist's songs and the actions on them. onCreate reads the playlist id and name from
 * the extras, observes the cover path, song count and songs from musicDao, and attaches
 * drag-to-reorder through an ItemTouchHelper. showSongs reverses each emission and puts a null
 * header at index 0. Every position the adapter reports, and the selectedIndex saved when a song's
 * options menu opens, therefore index the list with that header. Play actions fill PlaybackQueue
 * from the list minus the header and start MusicService, while the options menu's delete,
 * ringtone, cover and crop results come back to onActivityResult, which acts on
 * songs.get(selectedIndex).
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.ItemTouchCallback;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.SongActions;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.BaseActivity;

import adapters.ItemClickHandler;
import adapters.PlaylistAdapter;
import adapters.PlaylistSongAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PlaylistOpenActivity extends BaseActivity implements
        PlaylistSongAdapter.OnSongOptionsListener,
        ItemClickHandler.OnSongClickListener,
        PlaylistSongAdapter.OnStartDragListener,
        PlaylistAdapter.OnPlaylistSelectListener
{

    private ImageView playlistImage;
    private RecyclerView songsList;
    private RelativeLayout playClick, directoryInfo;
    private ImageButton backButton;
    private ImageButton searchButton;
    private ImageButton addToPlaylistButton;
    private PlaylistSongAdapter adapter;
    private TextView playlistNameView;
    private TextView songCountView;
    private ImageView noDataView;
    private MyApplication app;
    private long playlistId;
    /**
     * A reversed copy of the observed playlist songs, with a null header at index 0 whenever it
     * holds any songs.
     */
    private final List<Song> songs = new ArrayList<>();
    /**
     * Position of the song whose options menu was opened last; onActivityResult and the
     * add-to-playlist callbacks read it later.
     */
    private int selectedIndex;
    private ProgressBar progressBar;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Saves JPEG at quality 90 with black bars and free-style cropping, so the user can reshape
     * the frame after the square start that the caller sets.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setToolbarColor(getResources().getColor(R.color.Black));
        options.setStatusBarColor(getResources().getColor(R.color.Black));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle(getString(R.string.strCrop));
        return uCrop.withOptions(options);
    }

    /**
     * Returns the builder unchanged; every option is set in applyCropOptions.
     */
    private UCrop keepCropSettings(UCrop uCrop) {
        return uCrop;
    }

    /**
     * Example: the emission [A, B, C] becomes [null, C, B, A]. An empty emission shows the no-data
     * view and dims and disables the play button, which keeps onPlayClick from running on an empty
     * list.
     */
    private void showSongs(List<Song> songs)
    {
        this.songs.clear();
        this.songs.addAll(songs);
        Collections.reverse(this.songs);
        if (!this.songs.isEmpty())
        {
            this.songs.add(0, null);
            adapter.setSongs(this.songs);
            playClick.setAlpha(1f);
            playClick.setEnabled(true);
            directoryInfo.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            songsList.setVisibility(View.VISIBLE);
        }
        else
        {
            playClick.setAlpha(0.5f);
            playClick.setEnabled(false);
            directoryInfo.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            songsList.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v)
    {
        finish();
    }

    private void onSearchClick(View v)
    {
        startActivity(new Intent(this, SearchActivity.class));
    }

    private void loadPlaylistImage(String path) {
        // A null path or one that cannot be loaded falls back to the playlist directory drawable.
        Glide.with(this).load(path).error(R.drawable.ic_playlist_directory).diskCacheStrategy(DiskCacheStrategy.ALL).into(playlistImage);
    }

    private void showSongCount(Integer size) {
        // For 12 songs this shows "12 " followed by the strSongs text.
        songCountView.setText(size + " " + getString(R.string.strSongs));
    }

    /**
     * Requires a non-empty songs list; showSongs disables this button when the list is empty.
     * remove(0) drops the header, so PlaybackQueue.shuffleQueue.get(0) is the first real song.
     */
    private void onPlayClick(View v) {
        PlaybackQueue.shuffleQueue.clear();
        PlaybackQueue.originalQueue.clear();
        PlaybackQueue.shuffleQueue.addAll(songs);
        PlaybackQueue.shuffleQueue.remove(0);

        Intent serviceIntent = new Intent(this, MusicService.class);
        serviceIntent.putExtra("SongId", PlaybackQueue.shuffleQueue.get(0).getSongId());
        serviceIntent.putExtra("isPlay", true);
        startService(serviceIntent);

    }

    private void onAddSongClick(View v) {
        // Opens the picker for songs not yet in this playlist, passing the same PlaylistId extra
        // that this screen reads.
        Intent intent = new Intent(this, PlaylistAddActivity.class);
        intent.putExtra("PlaylistId", playlistId);
        startActivity(intent);
    }

    private void showSongAddedToast() {
        Toast.makeText(PlaylistOpenActivity.this, "Song Added Success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on a worker thread from onSongAddRequested, so the toast is posted back to the UI
     * thread. The song comes from the last menu's selectedIndex.
     */
    private void addSongToPlaylist(long playlistId) {
        PlaylistUtils.addSongToPlaylist(playlistId, songs.get(selectedIndex), app, this);
        runOnUiThread(this::showSongAddedToast);
    }

    public void initViews()
    {
        app = (MyApplication) getApplication();
        playlistImage = findViewById(R.id.PlaylistImg);
        playlistNameView = findViewById(R.id.playlist_name);
        songCountView = findViewById(R.id.song_count);
        songsList = findViewById(R.id.rvPlaylistSong);
        playClick = findViewById(R.id.playClick);
        backButton = findViewById(R.id.btnBack);
        directoryInfo = findViewById(R.id.directoryInfo);
        noDataView = findViewById(R.id.noDataFound);
        addToPlaylistButton = findViewById(R.id.btnAddToPlaylist);
        progressBar = findViewById(R.id.progress);
        searchButton = findViewById(R.id.btnSearch);
    }

    public void observePlaylistSongs()
    {
        // Each emission goes through showSongs, which replaces the list and its header.
        app.musicDao.getPlaylistSong(playlistId).observe(this, songList -> showSongs(songList));
    }

    public void setupAdapter()
    {
        // The activity serves as the options, click, drag and playlist-select listener.
        adapter = new PlaylistSongAdapter(this, playlistId, app, this, this, this);
        songsList.setHasFixedSize(true);
        songsList.setItemViewCacheSize(20);
        songsList.setNestedScrollingEnabled(true);
        songsList.setAdapter(adapter);
    }

    @Override
    public void onSongClick(String songId) {
        PlaybackQueue.shuffleQueue.clear();
        PlaybackQueue.originalQueue.clear();
        PlaybackQueue.shuffleQueue.addAll(songs);
        PlaybackQueue.shuffleQueue.remove(0);

        Intent serviceIntent = new Intent(this, MusicService.class);
        serviceIntent.putExtra("SongId", songId);
        serviceIntent.putExtra("isPlay", true);
        startService(serviceIntent);

    }

    @Override
    public void onSongOptionsClick(String songId, int position)
    {
        selectedIndex = position;
        SongActions.showSongOptions(null, this, songs.get(position),
                app, PlaylistOpenActivity.this, true, playlistId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delete request starts from the options menu; RESULT_OK deletes the song saved in
        // selectedIndex.
        if (requestCode == SongActions.REQUEST_DELETE) {
            if (resultCode == RESULT_OK) {
                SongActions.deleteSong(songs.get(selectedIndex), PlaylistOpenActivity.this, null, app);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == SongActions.REQUEST_WRITE_SETTINGS) {
            if (resultCode == RESULT_CANCELED) {
                SongActions.setAsRingtone(PlaylistOpenActivity.this, songs.get(selectedIndex), null);
            } else {
                Toast.makeText(PlaylistOpenActivity.this, "Permission denied.", Toast.LENGTH_SHORT).show();
            }
        }
        // Each crop output goes to a new CroppedImage file in the cache dir, so an earlier song's
        // saved cover stays.
        if (requestCode == SongActions.REQUEST_PICK_COVER) {
            if (data != null) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    // Crops the picked image starting from a square frame with the options from
                    // applyCropOptions; UCrop sends its result back here under REQUEST_CROP.
                    applyCropOptions(keepCropSettings(UCrop.of(selectedUri, Uri.fromFile(new File(PlaylistOpenActivity.this.getCacheDir(), "CroppedImage" + System.currentTimeMillis() + ".jpg")))).withAspectRatio(1, 1)).start(PlaylistOpenActivity.this);
                }
            }
        }

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The song goes in the extra as a Serializable. This screen finishes after handing off
            // to the tag editor.
            final Uri resultUri = UCrop.getOutput(data);
            String path = String.valueOf(resultUri);
            Intent intent = new Intent(this, Edit_Tag_Activity.class);
            intent.putExtra("CoverImage", path);
            intent.putExtra("Song", songs.get(selectedIndex));
            startActivity(intent);
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The toast shows the Throwable's string form.
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(PlaylistOpenActivity.this, "" + cropError, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_playlist_open);

        initViews();

        backButton.setOnClickListener(v -> onBackClick(v));

        searchButton.setOnClickListener(v -> onSearchClick(v));

        if (getIntent() != null) {
            // A missing PlaylistId reads as 0, and with 0 the songs are never observed, so the
            // list keeps its layout state.
            playlistId = getIntent().getExtras().getLong("PlaylistId", 0);
            app.musicDao.getAlbumPathWithMaxShortingOrder(playlistId).observe(this, path -> loadPlaylistImage(path));
            app.musicDao.getPlaylistSongCount(playlistId).observe(this, size -> showSongCount(size));

            setupAdapter();

            String playlistName = getIntent().getExtras().getString("playlistName");
            if (!playlistName.isEmpty()) {
                playlistNameView.setText(playlistName);
            }

            if (playlistId != 0) {
                observePlaylistSongs();
            }

            playClick.setOnClickListener(v -> onPlayClick(v));

            addToPlaylistButton.setOnClickListener(v -> onAddSongClick(v));

        }
        // Attached after setupAdapter so that the callback gets the built adapter; drags started
        // through onStartDrag go through this helper.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(songsList);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onSongAddRequested(long playlistId) {
        if (playlistId > 0) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> addSongToPlaylist(playlistId));
            executor.shutdown();
        } else {
            PlaylistUtils.createPlaylistWithSong(this, app, songs.get(selectedIndex));
        }
    }


}
