/*
 * Drives a 4x1 home-screen widget that mirrors and controls the MusicService player. refreshViews
 * builds one RemoteViews per placed instance from MusicService's static flags and the current
 * PlaybackQueue.shuffleQueue entry. Taps on the background and settings icon open activities,
 * while the transport, favourite and shuffle buttons send broadcasts back to this same provider.
 * onReceive turns those broadcasts into MusicService calls and redraws only after shuffle or
 * ACTION_WIDGET_UPDATE; onUpdate resets each id before redrawing.
 */
package com.pelnotra.mp3.songs.audio.equalizer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.SettingActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import java.util.Collections;

public class Widget4x1 extends AppWidgetProvider {

    /**
     * Binds a tap on view id to launching cls. Launch intents share request code 0 but name
     * different components, so they remain separate PendingIntents. On API 31 and up the
     * PendingIntent is immutable; below that, FLAG_UPDATE_CURRENT lets a later call replace a
     * matching one's extras.
     */
    private void setActivityClickIntent(Context context, RemoteViews remoteViews, Class<?> cls, int id) {
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0,
            new Intent(context, cls),  Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Binds a tap on view id to an explicit broadcast to this provider whose only payload is
     * action. The action strings differ, so each button gets its own PendingIntent despite the
     * shared request code 0. onReceive matches these strings exactly, so both places must spell
     * them the same way.
     */
    private void setActionClickIntent(Context context, RemoteViews remoteViews, String action, int id) {
        Intent intent = new Intent(context, Widget4x1.class);
        intent.setAction(action);
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0,
                intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Sends the bare layout to one instance, which drops any earlier text, visibility and click
     * settings before the full redraw.
     */
    private void resetWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(), R.layout.widget4x1));
    }

    /**
     * Redraws every placed instance of this provider, not just one; with none placed, the loop
     * does nothing. isPlay chooses between the now-playing layout and the tap-to-start layout.
     * Each pass sends a fresh RemoteViews, so every visibility and every click target is set again
     * on each call.
     */
    public void refreshViews(Context context, boolean isPlay) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x1.class));
        int length = appWidgetIds.length;
        for (int i = 0; i < length; i++) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget4x1);
            if (isPlay) {
                // The play/pause icon follows MusicService.isPlaying and the favourite icon
                // follows isFavourite at the moment of the redraw.
                remoteViews.setImageViewResource(R.id.image_play_pause, MusicService.isPlaying ? R.drawable.pause_widget : R.drawable.play_widget);
                remoteViews.setImageViewResource(R.id.image_next, R.drawable.next_widget);
                remoteViews.setImageViewResource(R.id.image_prev, R.drawable.previous_widget);
                remoteViews.setImageViewResource(R.id.image_shuffle, R.drawable.ic_shuffle_widget);
                remoteViews.setImageViewResource(R.id.image_favourite, MusicService.isFavourite ? R.drawable.ic_favorite_fill_widget : R.drawable.ic_favourite_widget);
                remoteViews.setImageViewResource(R.id.image_setting, R.drawable.ic_setting_widget);
                // When isPlay is true, PlaybackQueue.shuffleQueue must hold an entry at
                // MusicService.currentIndex, or these get calls throw.
                remoteViews.setTextViewText(R.id.song_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getTitle());
                remoteViews.setTextViewText(R.id.artist_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getArtist());
                remoteViews.setImageViewUri(R.id.song_img, Uri.parse(PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getAlbumPath()));

                remoteViews.setViewVisibility(R.id.Widget_bg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.txtTapToStartMusic, View.GONE);
                remoteViews.setViewVisibility(R.id.image_setting, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.song_name, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.artist_name, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.song_img, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_shuffle, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_prev, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_play_pause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_next, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_favourite, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.Widget_bg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.txtTapToStartMusic, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_setting, View.GONE);
                remoteViews.setViewVisibility(R.id.song_name, View.GONE);
                remoteViews.setViewVisibility(R.id.artist_name, View.GONE);
                // INVISIBLE rather than GONE keeps the artwork's space in the layout while the
                // other controls collapse.
                remoteViews.setViewVisibility(R.id.song_img, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.image_shuffle, View.GONE);
                remoteViews.setViewVisibility(R.id.image_prev, View.GONE);
                remoteViews.setViewVisibility(R.id.image_play_pause, View.GONE);
                remoteViews.setViewVisibility(R.id.image_next, View.GONE);
                remoteViews.setViewVisibility(R.id.image_favourite, View.GONE);
            }
            // Click targets are bound in both states, including on views hidden by the idle
            // layout, so they work as soon as a later refresh shows them.
            setActivityClickIntent(context, remoteViews, MainActivity.class, R.id.Widget_bg);
            setActivityClickIntent(context, remoteViews, SettingActivity.class, R.id.image_setting);
            setActionClickIntent(context, remoteViews, "ACTION_Play_Pause", R.id.image_play_pause);
            setActionClickIntent(context, remoteViews, "ACTION_Next", R.id.image_next);
            setActionClickIntent(context, remoteViews, "ACTION_PREVIOUS", R.id.image_prev);
            setActionClickIntent(context, remoteViews, "ACTION_FAVOURITE", R.id.image_favourite);
            setActionClickIntent(context, remoteViews, "ACTION_SHUFFLE", R.id.image_shuffle);
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                boolean isPlay = intent.getBooleanExtra("isServiceStart", false);
                switch (action) {
                    // Play/pause, favourite, next and previous return at once without reaching
                    // refreshViews, so the icons change only on a later update broadcast or
                    // onUpdate.
                    case "ACTION_Play_Pause":
                        if (MusicService.isPlaying) {
                            MusicService.pauseSong(context);
                            return;
                        } else {
                            MusicService.resumeSong(context);
                            return;
                        }
                    case "ACTION_FAVOURITE":
                        MusicService.toggleFavourite(context);
                        return;
                    case "ACTION_Next":
                        MusicService.playNextSong(context);
                        return;
                    case "ACTION_PREVIOUS":
                        MusicService.playPreviousSong(context);
                        return;
                    case "ACTION_SHUFFLE":
                        // Requires a non-empty PlaybackQueue.shuffleQueue with MusicService.currentIndex in range. The id is
                        // read and the queue saved while the list is still in its pre-shuffle
                        // order.
                        String songId = PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getSongId();
                        MusicService.saveQueue(PlaybackQueue.shuffleQueue, songId);
                        // Only the index is kept; the list is shuffled in place and the song that
                        // now sits at that index is started. Example: with queue A,B,C and
                        // currentIndex 1, B's id is saved, the shuffle gives C,A,B, and A is
                        // started.
                        int position = MusicService.currentIndex;
                        Collections.shuffle (PlaybackQueue.shuffleQueue);
                        // Play whatever song lands on the current position after shuffling
                        Intent startIntent = new Intent(context, MusicService.class);
                        startIntent.putExtra("SongId", PlaybackQueue.shuffleQueue.get(position).getSongId());
                        startIntent.putExtra("isPlay", true);
                        context.startService(startIntent);
                        // The redraw after shuffle uses MusicService.isRunning as read right after
                        // the start request, replacing the extra's value.
                        isPlay = MusicService.isRunning;
                        break;
                    // Redraws using only the isServiceStart extra; a broadcast without it shows
                    // the tap-to-start layout.
                    case "ACTION_WIDGET_UPDATE":
                        break;
                    default:
                        return;
                }
                refreshViews(context, isPlay);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            resetWidget(context, appWidgetManager, appWidgetId);
            refreshViews(context, MusicService.isRunning);
        }
    }
}
