/*
 * Edits a song's title, album, artist, genre and cover, then writes them through musicDao and
 * opens MainActivity. onCreate reads the Song extra and an optional "CoverImage" URI string, fills
 * the fields and the preview, and binds the done button only when a song arrived. Tapping the
 * cover opens an image picker. onActivityResult sends the picked image to a square UCrop session
 * and, when the crop succeeds, replaces coverUri and the preview. coverUri is the state these
 * paths share, and it is what saveTags stores.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.SongActions;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import base.BaseActivity;

public class Edit_Tag_Activity extends BaseActivity {
    ImageView coverImage;
    EditText titleEdit, artistEdit, genreEdit, albumEdit;
    ImageButton doneButton, backButton;
    MyApplication musicApp;
    Song song;
    /**
     * The cover to save: the passed crop if there is one, otherwise the album path, replaced by
     * each successful crop.
     */
    Uri coverUri;


    /**
     * Each crop writes a new cache file, so a cover saved for one song is not overwritten by the
     * next crop. The aspect ratio is fixed at 1:1.
     */
    private UCrop startCrop(Uri uri) {
        String destinationFileName = "CroppedImage" + System.currentTimeMillis() + ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName))).withAspectRatio(1.0f, 1.0f);
        // noCropSettings returns the builder unchanged, so only applyCropSettings changes the
        // request.
        uCrop = noCropSettings(uCrop);
        uCrop = applyCropSettings(uCrop);
        return uCrop;
    }

    private UCrop applyCropSettings(UCrop options) {
        UCrop.Options settings = new UCrop.Options();
        settings.setCompressionFormat(Bitmap.CompressFormat.JPEG); //format
        settings.setCompressionQuality(90);

        //UI
        settings.setToolbarColor(getResources().getColor(R.color.Black));
        settings.setStatusBarColor(getResources().getColor(R.color.Black));
        settings.setToolbarWidgetColor(getResources().getColor(R.color.white));
        // Free-style crop lets the user resize the crop frame away from the 1:1 ratio set in
        // startCrop.
        settings.setFreeStyleCropEnabled(true);
        settings.setToolbarTitle(getString(R.string.strCrop));
        return options.withOptions(settings);
    }
    private UCrop noCropSettings(UCrop options) {
        return options;
    }
    /**
     * Runs only from the done button, which onCreate binds only when song is non-null. The update
     * is keyed by the song's audio path, and coverUri is stored in its string form.
     */
    private void saveTags(View view) {
        if (titleEdit.getText()!=null) {
            musicApp.musicDao.updateSongDetails(
                    song.getAudioPath(),
                    albumEdit.getText().toString(),
                    artistEdit.getText().toString(),
                    genreEdit.getText().toString(),
                    String.valueOf(coverUri),
                    titleEdit.getText().toString()
            );
            // Opens MainActivity and closes this editor.
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    // StartActivityForResult Functions
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The cover request is the gallery pick started from the cover click. Its result goes to the
        // crop screen.
        if (requestCode == SongActions.REQUEST_PICK_COVER) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    startCrop(uri).start(this);
                }
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Only a successful crop changes coverUri, so a cancelled crop keeps the previous
            // cover.
            coverUri = UCrop.getOutput(intent);

            Glide.with(this)
                    .load(coverUri)
                    .placeholder(R.drawable.ic_music)
                    .error(R.drawable.ic_music)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(coverImage);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(intent);
            Toast.makeText(this, "" + cropError, Toast.LENGTH_SHORT).show();
        }
    }

    // Activity Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        coverImage = findViewById(R.id.SongImg);
        titleEdit = findViewById(R.id.titleEditText);
        albumEdit = findViewById(R.id.albumEditText);
        artistEdit = findViewById(R.id.artistEditText);
        genreEdit = findViewById(R.id.geneEditText);
        doneButton = findViewById(R.id.btnDone);
        backButton = findViewById(R.id.btnBack);

        musicApp = (MyApplication) getApplication();

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, SongActions.REQUEST_PICK_COVER);
            }
        });
        backButton.setOnClickListener(view -> finish());

        if (getIntent() != null) {
            song = (Song) getIntent().getSerializableExtra("Song");
            // Present when the editor is opened after a crop in DirectoryOpenActivity. When it is
            // absent, the album path is used for both coverUri and the preview.
            String coverStr = getIntent().getExtras().getString("CoverImage");
            if (song !=null) {
                RequestBuilder<Drawable> load;
                if(coverStr!= null){
                    coverUri = Uri.parse(coverStr);
                    load = Glide.with(this).load(coverUri);
                }
                else {
                    coverUri =  Uri.parse(song.getAlbumPath());
                    load = Glide.with(this).load(song.getAlbumPath());
                }

                load
                        .placeholder(R.drawable.ic_music)
                        .error(R.drawable.ic_music)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(coverImage);
                titleEdit.setText(song.getTitle());
                albumEdit.setText(song.getAlbum());
                artistEdit.setText(song.getArtist());
                genreEdit.setText(song.getGenre());

                // saveTags reads song, so the button is wired only inside this null check.
                doneButton.setOnClickListener(this::saveTags);
            }
        }
    }
}
