/*
 * Shows the songs of one album, artist or genre chosen by the "directory" extra, and lets the user
 * play them, add one to a playlist, delete it, set it as ringtone or crop a new cover for it.
 * onCreate binds the views and builds the adapter, then calls showAlbum, showArtist or showGenre.
 * Each of these observes a live song query whose results refill the shared songs list and pass
 * through showSongs, which puts a null header at index 0. Because of that header, adapter
 * positions index songs directly, and the play paths drop index 0 before filling
 * PlaybackQueue.shuffleQueue. showSongOptions stores clickedPosition, which the playlist, delete,
 * ringtone and crop results read later, so it must run before any of them.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.GenreInfo;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaylistUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.SongActions;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapters.PlaylistAdapter;
import adapters.SongAdapter;
import base.BaseActivity;

public class DirectoryOpenActivity extends BaseActivity implements SongAdapter.OnSongClickListener, SongAdapter.OnSongOptionClickListener, PlaylistAdapter.OnPlaylistSelectListener {
    private TextView titleText, countText;
    private ImageView albumImage, noDataImage;
    private RecyclerView recyclerView;
    private ImageButton backButton,searchButton;
    private SongAdapter songAdapter;
    /**
     * Holds the adapter's list after showSongs: index 0 is the null header and songs start at 1.
     * It is a raw List, so each read casts its element to Song.
     */
    private final List songs = new ArrayList<>();
    private MyApplication musicApp;
    private RelativeLayout playLayout,infoLayout;
    private ProgressBar progressBar;
    /**
     * Adapter position of the last song whose options menu was opened; it stays 0 until
     * showSongOptions sets it.
     */
    private int clickedPosition;

    /**
     * Each crop writes a new cache file, so a cover saved for one song is not overwritten by the
     * next crop. The aspect ratio is fixed at 1:1.
     */
    private UCrop startCrop(Uri uri) {
        String destinationFileName ="CroppedImage" + System.currentTimeMillis() + ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName))).withAspectRatio(1.0f, 1.0f);

        // noCropOptions returns the builder unchanged, so only applyCropOptions changes the
        // request.
        uCrop = noCropOptions(uCrop);
        uCrop = applyCropOptions(uCrop);

        return uCrop;
    }

    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        options.setToolbarColor(getResources().getColor(R.color.Black));
        options.setStatusBarColor(getResources().getColor(R.color.Black));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));
        // Free-style crop lets the user resize the crop frame away from the 1:1 ratio set in
        // startCrop.
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle(getString(R.string.strCrop));
        return uCrop.withOptions(options);
    }

    private UCrop noCropOptions(UCrop uCrop) {
        return uCrop;
    }


    /**
     * The three setters below do the same thing: each replaces songs with the latest query result
     * and passes the field itself to showSongs, which then inserts the header into it.
     */
    private void setAlbumSongs(List songList) {
        songs.clear();
        songs.addAll(songList);
        showSongs(songs);
    }

    private void setArtistSongs(List songList) {
        songs.clear();
        songs.addAll(songList);
        showSongs(songs);
    }

    private void setGenreSongs(List songList) {
        songs.clear();
        songs.addAll(songList);
        showSongs(songs);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSearchClicked(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * Starts playback from the first real song. Example: songs = [null, A, B] becomes the queue
     * [A, B], and A's id is sent. The isEmpty check is enough because songs only gets its header
     * when it also has at least one song.
     */
    private void onPlayClicked(View view) {
        if (!songs.isEmpty()) {
            // Both queues are cleared, but only shuffleQueue is refilled here.
            PlaybackQueue.shuffleQueue.clear();
            PlaybackQueue.originalQueue.clear();
            PlaybackQueue.shuffleQueue.addAll(songs);
            PlaybackQueue.shuffleQueue.remove(0);
            Intent intent = new Intent(DirectoryOpenActivity.this, MusicService.class);
            intent.putExtra("SongId", ((Song) PlaybackQueue.shuffleQueue.get(0)).getSongId());
            intent.putExtra("isPlay", true);
            DirectoryOpenActivity.this.startService(intent);
        }
    }

    private void showSongAddedToast() {
        Toast.makeText(this, getString(R.string.strSongAddedSuccess), Toast.LENGTH_SHORT).show();
    }

    // Background Thread
    private void addSongToPlaylist(long playlistId) {
        // Reads clickedPosition, so showSongOptions must already have set it. The toast is posted
        // through runOnUiThread because this method runs on the executor thread started in
        // onSongAddRequested.
        PlaylistUtils.addSongToPlaylist(playlistId, (Song) songs.get(clickedPosition), musicApp, this);
        runOnUiThread(this::showSongAddedToast);
    }

    // init
    public void bindViews() {
        musicApp = (MyApplication) getApplication();
        titleText = findViewById(R.id.directoryName);
        albumImage = findViewById(R.id.directoryImg);
        noDataImage = findViewById(R.id.noDataFound);
        recyclerView = findViewById(R.id.rvDirectorySong);
        backButton = findViewById(R.id.btnBack);
        searchButton = findViewById(R.id.btnSearch);
        countText = findViewById(R.id.song_count);
        playLayout = findViewById(R.id.playClick);
        infoLayout = findViewById(R.id.directoryInfo);
        progressBar = findViewById(R.id.progress);
    }

    // Show Album data
    public void showAlbum(AlbumInfo albumSelect) {
        if (albumSelect != null) {
            titleText.setText(albumSelect.getAlbumName());
            titleText.setSelected(true);
            // The count comes from the album metadata, not from the size of the loaded list.
            countText.setText(albumSelect.getSongCount() + " " + getString(R.string.strSongs));
            Glide.with(this)
                    .load(albumSelect.getAlbumPath())
                    .placeholder(R.drawable.ic_album_directory)
                    .error(R.drawable.ic_album_directory)
                    .into(albumImage);
            // Observed with this activity as the lifecycle owner, so updates stop when it is
            // destroyed. Each new result goes through setAlbumSongs.
            musicApp.musicDao.getSongByAlbumNameLive(albumSelect.getAlbumName(), 2).observe(this, albumSongs -> setAlbumSongs(albumSongs));
        }
    }

    // Show Artist data
    public void showArtist(ArtistInfo artistSelect) {
        if (artistSelect != null) {
            albumImage.setImageResource(R.drawable.ic_user_directory);
            titleText.setText(artistSelect.getArtistName());
            titleText.setSelected(true);
            countText.setText(artistSelect.getSongCount() + " " + getString(R.string.strSongs));
            musicApp.musicDao.getSongByArtistNameLive(artistSelect.getArtistName(), 2).observe(this, artistSongs -> setArtistSongs(artistSongs));
        }
    }

    // Show genre data
    public void showGenre(GenreInfo genreSelect) {
        if (genreSelect != null) {
            albumImage.setImageResource(R.drawable.ic_genre_directory);
            titleText.setText(genreSelect.getGenreName());
            titleText.setSelected(true);
            countText.setText(genreSelect.getSongCount() + " " + getString(R.string.strSongs));
            musicApp.musicDao.getSongByGenreNameLive(genreSelect.getGenreName(), 2).observe(this, genreSongs -> setGenreSongs(genreSongs));
        }
    }

    // show songs
    public void showSongs(List<Song> songList) {
        // An empty list shows the no-data image and dims and disables the play row. No header is
        // added in that case, so songs stays empty.
        if (songList.isEmpty()) {
            playLayout.setAlpha(0.5f);
            playLayout.setEnabled(false);
            infoLayout.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Inserts the header placeholder at position 0, which aligns the adapter's positions
            // with the indices of the list. This changes the caller's list in place.
            songList.add(0, null);
            songAdapter.setSongList(songList);
            playLayout.setAlpha(1f);
            playLayout.setEnabled(true);
            infoLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noDataImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    // recyclerView init
    public void setupRecyclerView() {
        songAdapter = new SongAdapter(this, this, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(songAdapter);
    }

    // play song
    @Override
    public void playSong(String songId) {
        // Queues every listed song except the header and asks MusicService to play songId within
        // that queue. songId need not be the first entry.
        PlaybackQueue.shuffleQueue.clear();
        PlaybackQueue.originalQueue.clear();
        PlaybackQueue.shuffleQueue.addAll(songs);
        PlaybackQueue.shuffleQueue.remove(0);
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("SongId", songId);
        intent.putExtra("isPlay", true);
        startService(intent);
    }

    // Song option selection
    @Override
    public void showSongOptions(String songId, int position) {
        // position is an adapter position, and it equals the index in songs because both include
        // the header.
        clickedPosition = position;
        SongActions.showSongOptions(null, this, (Song) songs.get(position), musicApp,this,false,0);
    }

    // StartActivityForResult Functions
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri uri;
        super.onActivityResult(requestCode, resultCode, intent);
        // Deletion runs only if the delete request came back with RESULT_OK. Any other result shows the
        // permission-denied toast.
        if (requestCode == SongActions.REQUEST_DELETE) {
            if (resultCode == Activity.RESULT_OK) {
                SongActions.deleteSong((Song) songs.get(clickedPosition), this, null,musicApp);
            } else Toast.makeText(this, getString(R.string.strPermissionDenied), Toast.LENGTH_SHORT).show();
        }

        // The ringtone is set when the settings screen returns RESULT_CANCELED. Any other result
        // shows the permission-denied toast.
        if (requestCode == SongActions.REQUEST_WRITE_SETTINGS) {
            if (resultCode == RESULT_CANCELED) {
                SongActions.setAsRingtone(this, (Song) songs.get(clickedPosition), null);
            } else {
                Toast.makeText(this, getString(R.string.strPermissionDenied), Toast.LENGTH_SHORT).show();
            }
        }

        // An image picked for the cover goes straight into the square crop.
        if (requestCode == SongActions.REQUEST_PICK_COVER) {
            if (intent != null) {
                uri = intent.getData();
                if (uri != null) {
                    startCrop(uri).start(this);
                }
            }
        }
        // A successful crop opens Edit_Tag_Activity with the cropped file's URI and the clicked
        // song, then finishes this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            String coverImage = String.valueOf(UCrop.getOutput(intent));

            // start activity
            Intent editIntent = new Intent(this, Edit_Tag_Activity.class);
            editIntent.putExtra("CoverImage", coverImage);
            editIntent.putExtra("Song", (Serializable) songs.get(clickedPosition));
            startActivity(editIntent);
            finish();

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(intent);
            // A null error prints as "null" in the toast.
            Toast.makeText(this, "" + cropError, Toast.LENGTH_SHORT).show();
        }

    }

    // Activity Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_directory_open);
        bindViews();
        setupRecyclerView();
        backButton.setOnClickListener(this::onBackClicked);
        searchButton.setOnClickListener(this::onSearchClicked);
        if (getIntent() != null) {
           String dirName = getIntent().getStringExtra("directory");
           AlbumInfo albumSelect = (AlbumInfo) getIntent().getSerializableExtra("albumSelect");
           ArtistInfo artistSelect = (ArtistInfo) getIntent().getSerializableExtra("ArtistSelect");
           GenreInfo genreSelect = (GenreInfo) getIntent().getSerializableExtra("genresSelect");

           // dirName selects the branch, and albumSelect, artistSelect or genreSelect supplies its
           // data. Each show method does nothing when its extra is null.
           if (!dirName.isEmpty() || albumSelect != null || artistSelect != null) {
               switch (dirName) {
                   case "albums":
                       showAlbum(albumSelect);
                       break;
                   case "artists":
                       showArtist(artistSelect);
                       break;
                   case "genres":
                       showGenre(genreSelect);
                       break;
                   // An unknown directory name shows the same empty state that showSongs shows for
                   // an empty list.
                   default:
                       playLayout.setAlpha(0.5f);
                       playLayout.setEnabled(false);
                       infoLayout.setVisibility(View.VISIBLE);
                       noDataImage.setVisibility(View.VISIBLE);
                       progressBar.setVisibility(View.GONE);
                       recyclerView.setVisibility(View.GONE);
                       break;
               }
           }
       }

        // Bound after the data branch runs. onPlayClicked also ignores clicks while songs is
        // empty.
        playLayout.setOnClickListener(this::onPlayClicked);
    }

    @Override
    public void onSongAddRequested(long i) {
        // A positive id names an existing playlist, and the add runs on a single-thread executor.
        // Calling shutdown right after execute lets that one task finish before the thread ends.
        // Any other id creates a new playlist holding the clicked song.
        if (i > 0) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Submit the task to add the song to the playlist
            executor.execute(() -> addSongToPlaylist(i));
            executor.shutdown();
        } else {
            PlaylistUtils.createPlaylistWithSong(this, musicApp, (Song) songs.get(clickedPosition));
        }
    }
}
