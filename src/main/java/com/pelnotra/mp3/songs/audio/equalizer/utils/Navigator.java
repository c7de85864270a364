/*
 * Central place for moving between screens. Most methods build an explicit intent for one
 * activity, tag it with an action string and the ids it needs as extras, and start it;
 * createMainIntent only returns the intent for the caller to use. The two detail methods instead
 * swap fragments inside the current activity's fragment_container. The equalizer and playlist
 * screens are started for a result, with request codes 666 and 111.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelnotra.mp3.songs.audio.equalizer.MusicPlayer_MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity.MusicPlayer_NowPlayingActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity.MusicPlayer_PlaylistDetailActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity.MusicPlayer_SettingActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity.MusicPlayer_SongSearchActivity;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.fragments.AlbumDetailFragment;
import com.pelnotra.mp3.songs.audio.equalizer.fragments.ArtistDetailFragment;

import java.util.ArrayList;

public class Navigator {


    public static void openSettings(Activity context) {


        Intent intent = new Intent(context, MusicPlayer_SettingActivity.class);
        intent.setAction("navigate_settings");
        context.startActivity(intent);
    }



    public static void openEqualizer(Activity activity) {
        try {
            // Only ActivityNotFoundException is caught, raised when nothing on the device handles
            // the equalizer intent; the user then sees a short toast.
            Intent intent = MediaUtils.createEqualizerIntent(activity);
            activity.startActivityForResult(intent, 666);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "ActivityEqualizer not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the main activity rather than a dedicated screen, with the artist id carried as a long
     * extra under artist_id.
     */
    public static void openArtist(Context context, long artistID) {
        Intent intent = new Intent(context, MusicPlayer_MainActivity.class);
        intent.setAction("navigate_artist");
        intent.putExtra("artist_id", artistID);
        context.startActivity(intent);
    }

    public static void openAlbum(Context context, long albumID) {
        Intent intent = new Intent(context, MusicPlayer_MainActivity.class);
        intent.setAction("navigate_album");
        intent.putExtra("album_id", albumID);
        context.startActivity(intent);
    }

    public static Intent createMainIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayer_MainActivity.class);
        intent.setAction("navigate_nowplaying");
        return intent;
    }

    public static void openSearch(Activity activity) {

        Intent intent = new Intent(activity, MusicPlayer_SongSearchActivity.class);
        // setFlags replaces any flags already on the intent; this one suppresses the opening
        // animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("navigate_search");
        activity.startActivity(intent);
    }

    public static void openNowPlaying(Activity activity, boolean transition) {
        final Intent intent = new Intent(activity, MusicPlayer_NowPlayingActivity.class);
        activity.startActivity(intent);
    }

    public static void openLyrics(Context context) {
        Intent intent = new Intent(context, MusicPlayer_MainActivity.class);
        intent.setAction("navigate_lyrics");
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openAlbumDetailFragment(Activity activity, long albumID, Pair<View, String> transitionPair) {
        // The cast requires an AppCompatActivity, because the support fragment manager comes from
        // it.
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

        FragmentTransaction ft = appCompatActivity.getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, and the reverse pair played when the back stack
        // pops.
        ft.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out, R.anim.activity_fade_in, R.anim.activity_fade_out);


        AlbumDetailFragment fragment;


        fragment = AlbumDetailFragment.newInstance(albumID, false, null);

        // The current fragment is hidden rather than replaced, so it keeps its state.
        // addToBackStack lets Back remove the detail fragment and show the hidden one again.
        ft.hide(appCompatActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        ft.add(R.id.fragment_container, fragment);

        // commit only schedules the transaction; it runs later on the main thread, not before this
        // method returns.
        ft.addToBackStack(null).commit();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openArtistDetailFragment(Activity activity, long artistID, Pair<View, String> transitionPair) {

        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

        FragmentTransaction ft = appCompatActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out, R.anim.activity_fade_in, R.anim.activity_fade_out);


        ArtistDetailFragment fragment;

        fragment = ArtistDetailFragment.newInstance(artistID, false, null);

        // Same hide-and-add pattern as the album detail, so Back returns to the hidden fragment.
        ft.hide(appCompatActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        ft.add(R.id.fragment_container, fragment);


        ft.addToBackStack(null).commit();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openPlaylistDetail(Activity activity, String playlistType, long id, String title, int key, long albumId, ArrayList<Pair> pairs) {
        Intent intent = new Intent(activity, MusicPlayer_PlaylistDetailActivity.class);
        intent.setAction(playlistType);
        intent.putExtra("playlist_id", albumId);
        intent.putExtra("foreground_color", key);
        intent.putExtra("album_id", id);
        intent.putExtra("playlist_name", title);
        // Tells the playlist screen whether shared-element pairs came with the call.
        intent.putExtra("activity_transition", pairs != null);

        // The scene transition needs Lollipop or later and reads the first three pairs, so a
        // non-null list must hold at least three. Otherwise the screen opens without the
        // transition.
        if (pairs != null && MediaUtils.isLollipop()) {
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(activity,
                    pairs.get(0), pairs.get(1), pairs.get(2)
            );

            activity.startActivityForResult(intent, 111,
                    transitionActivityOptions.toBundle());
        } else {
            activity.startActivityForResult(intent, 111);
        }
    }

}
