/*
 * Base adapter whose playOrCast() sends a song to an active cast session or queues a list of song
 * ids for local playback. It then opens the now-playing screen when openCurrent asks for it.
 */
package com.pelnotra.mp3.songs.audio.equalizer.adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.Models_Class.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity.Music_Player_BaseActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Service.PlaybackControl;
import com.pelnotra.mp3.songs.audio.equalizer.cast.MediaCastHelper;
import com.pelnotra.mp3.songs.audio.equalizer.utils.MediaUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Navigator;

public class PlayableAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    /**
     * Casting is used only when the activity is a Music_Player_BaseActivity and its cast session
     * is non-null. In every other case the ids in list are queued locally, starting at position.
     */
    public void playOrCast(Activity activity, long[] list, int position, long sourceId,
                           MediaUtils.SourceType sourceType, boolean force, Song song,
                           boolean openCurrent) {

        if (activity instanceof Music_Player_BaseActivity) {

            com.google.android.gms.cast.framework.d_2 session = ((Music_Player_BaseActivity) activity).getCastSession();

            if (session != null) {

                // While casting, the now-playing screen is never opened, even when the caller
                // passed true.
                openCurrent = false;
                MediaCastHelper.startCasting(session, song);

            } else
                PlaybackControl.openQueue(activity, list, position, -1, MediaUtils.SourceType.NA, false);
        } else
            PlaybackControl.openQueue(activity, list, position, -1, MediaUtils.SourceType.NA, false);

        if (openCurrent) Navigator.openNowPlaying(activity, true);
    }

    /**
     * Empty by default; a subclass can override it to react to a removed row.
     */
    public void onItemRemoved(int position) {
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        throw null;
    }

}
