/*
 * Drives a 4x3 player widget with settings, shuffle, previous, play/pause, next and favourite
 * controls, plus title and artist. refreshViews rebuilds every placed instance from MusicService's
 * static flags and the current PlaybackQueue.shuffleQueue entry. It binds taps either to
 * activities or to broadcasts back to this provider. onReceive maps those broadcasts to
 * MusicService calls and redraws only after shuffle or ACTION_WIDGET_UPDATE; onUpdate resets each
 * id before redrawing.
 */
package com.pelnotra.mp3.songs.audio.equalizer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.SettingActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import java.util.Collections;

public class Widget4x3 extends AppWidgetProvider {

    /**
     * Binds a tap on view id to launching cls. Because the intents name different components, they
     * remain separate PendingIntents under the shared request code 0. The PendingIntent is
     * immutable on API 31 and up and uses FLAG_UPDATE_CURRENT below that.
     */
    private void setActivityClickIntent(Context context, RemoteViews remoteViews, Class<?> cls, int id) {
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0,
                new Intent(context, cls),  Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Sends an explicit broadcast to this provider whose only payload is the action. Distinct
     * action strings keep the five button PendingIntents apart, and onReceive must match the same
     * spellings.
     */
    private void setActionClickIntent(Context context, RemoteViews remoteViews, String action, int id) {
        Intent intent = new Intent(context, Widget4x3.class);
        intent.setAction(action);
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0,
                intent,  Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Static helper that sends the bare layout to one id, clearing earlier text, visibility and
     * click settings before a redraw.
     */
    static void resetWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(), R.layout.widget4x3));
    }

    /**
     * Redraws every placed instance, whichever id led to the call; with none placed, nothing
     * happens. isPlay chooses between the now-playing layout and the tap-to-start layout. Each
     * pass starts from a fresh RemoteViews, so every view is set again.
     */
    private void refreshViews(Context context, boolean isPlay) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x3.class));
        int length = appWidgetIds.length;
        for (int i = 0; i < length; i++) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget4x3);
            if (isPlay) {
                // The play/pause and favourite icons follow MusicService.isPlaying and isFavourite
                // at the moment of the redraw.
                remoteViews.setImageViewResource(R.id.image_play_pause, MusicService.isPlaying ? R.drawable.pause_widget : R.drawable.play_widget);
                remoteViews.setImageViewResource(R.id.image_next, R.drawable.next_widget);
                remoteViews.setImageViewResource(R.id.image_prev, R.drawable.previous_widget);
                remoteViews.setImageViewResource(R.id.image_shuffle, R.drawable.ic_shuffle_widget);
                remoteViews.setImageViewResource(R.id.image_favourite, MusicService.isFavourite ? R.drawable.ic_favorite_fill_widget : R.drawable.ic_favourite_widget);
                remoteViews.setImageViewResource(R.id.image_setting, R.drawable.ic_setting_widget);
                // With isPlay true, PlaybackQueue.shuffleQueue must hold an entry at MusicService.currentIndex,
                // or get throws.
                remoteViews.setTextViewText(R.id.song_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getTitle());
                remoteViews.setTextViewText(R.id.artist_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getArtist());

                remoteViews.setViewVisibility(R.id.Widget_bg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.txtTapToStartMusic, View.GONE);
                remoteViews.setViewVisibility(R.id.image_setting, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.song_name, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.artist_name, View.VISIBLE);
                // This method sets only song_img's visibility and no image. The idle branch leaves
                // it as the layout defines it.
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
                remoteViews.setViewVisibility(R.id.image_shuffle, View.GONE);
                remoteViews.setViewVisibility(R.id.image_prev, View.GONE);
                remoteViews.setViewVisibility(R.id.image_play_pause, View.GONE);
                remoteViews.setViewVisibility(R.id.image_next, View.GONE);
                remoteViews.setViewVisibility(R.id.image_favourite, View.GONE);
            }
            // Click targets are bound in both states, so views hidden by the idle layout respond
            // once a later refresh shows them.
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
                    // Play/pause, favourite, next and previous return without calling
                    // refreshViews, so the icons update only on a later update broadcast or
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
                        // Requires a non-empty PlaybackQueue.shuffleQueue with MusicService.currentIndex in range. The queue
                        // is saved before the in-place shuffle.
                        String songId = PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getSongId();
                        MusicService.saveQueue(PlaybackQueue.shuffleQueue, songId);
                        // Only the index is kept. After the in-place shuffle, the song now at that
                        // index is sent to MusicService. Example: with queue A,B,C and
                        // currentIndex 1, B's id is saved, the shuffle gives C,A,B, and A is
                        // started.
                        int position = MusicService.currentIndex;
                        Collections.shuffle (PlaybackQueue.shuffleQueue);
                        // Play whatever song lands on the current position after shuffling
                        Intent startIntent = new Intent(context, MusicService.class);
                        startIntent.putExtra("SongId", PlaybackQueue.shuffleQueue.get(position).getSongId());
                        startIntent.putExtra("isPlay", true);
                        context.startService(startIntent);
                        // After shuffle, the redraw uses MusicService.isRunning as read right
                        // after the start request instead of the extra.
                        isPlay = MusicService.isRunning;
                        break;
                    // Redraws with only the isServiceStart extra; a broadcast without it shows the
                    // tap-to-start layout.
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
