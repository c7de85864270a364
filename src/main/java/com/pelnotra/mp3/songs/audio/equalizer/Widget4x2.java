/*
 * Drives a 4x2 player widget with only previous, play/pause and next controls, plus title, artist
 * and artwork. refreshViews builds the now-playing or tap-to-start layout for every placed
 * instance from MusicService's static flags and the current PlaybackQueue.shuffleQueue entry. The
 * background opens MainActivity, and the three buttons broadcast back to this provider. onReceive
 * maps those broadcasts to MusicService calls and redraws only on ACTION_WIDGET_UPDATE.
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
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

public class Widget4x2 extends AppWidgetProvider {

    /**
     * A background tap opens MainActivity. The PendingIntent is immutable on API 31 and up;
     * otherwise it uses FLAG_UPDATE_CURRENT.
     */
    private void setMainActivityClickIntent(Context context, RemoteViews remoteViews, int id) {
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class),  Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Sends an explicit broadcast to this provider whose only payload is the action string.
     * Because the three actions differ, their PendingIntents stay separate despite the shared
     * request code 0.
     */
    private void setActionClickIntent(Context context, RemoteViews remoteViews, String action, int id) {
        Intent intent = new Intent(context, Widget4x2.class);
        intent.setAction(action);
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0,
                intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Static, so it needs no provider instance. It sends the bare layout to one id so that
     * refreshViews starts from a clean state.
     */
    static  void resetWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(), R.layout.widget4x2));
    }

    /**
     * Redraws all placed instances, whichever id led to the call. Each pass sets every visibility
     * and click target again, because updateAppWidget receives a fresh RemoteViews.
     */
    private void refreshViews(Context context, boolean isPlay) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x2.class));
        int length = appWidgetIds.length;
        for (int i = 0; i < length; i++) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget4x2);
            if (isPlay) {
                // The icon shows pause while MusicService.isPlaying is true and play otherwise.
                remoteViews.setImageViewResource(R.id.image_play_pause, MusicService.isPlaying ? R.drawable.pause_widget : R.drawable.play_widget);
                remoteViews.setImageViewResource(R.id.image_next, R.drawable.next_widget);
                remoteViews.setImageViewResource(R.id.image_prev, R.drawable.previous_widget);
                // With isPlay true, PlaybackQueue.shuffleQueue must have an entry at MusicService.currentIndex,
                // or get throws.
                remoteViews.setTextViewText(R.id.song_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getTitle());
                remoteViews.setTextViewText(R.id.artist_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getArtist());
                remoteViews.setImageViewUri(R.id.song_img, Uri.parse(PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getAlbumPath()));

                remoteViews.setViewVisibility(R.id.Widget_bg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.txtTapToStartMusic, View.GONE);
                remoteViews.setViewVisibility(R.id.song_name, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.artist_name, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.song_img, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_prev, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_play_pause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.image_next, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.Widget_bg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.txtTapToStartMusic, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.song_name, View.GONE);
                remoteViews.setViewVisibility(R.id.artist_name, View.GONE);
                // The artwork becomes INVISIBLE and keeps its space, while the other now-playing
                // views become GONE.
                remoteViews.setViewVisibility(R.id.song_img, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.image_prev, View.GONE);
                remoteViews.setViewVisibility(R.id.image_play_pause, View.GONE);
                remoteViews.setViewVisibility(R.id.image_next, View.GONE);
            }
            setMainActivityClickIntent(context, remoteViews, R.id.Widget_bg);
            setActionClickIntent(context, remoteViews, "ACTION_Play_Pause", R.id.image_play_pause);
            setActionClickIntent(context, remoteViews, "ACTION_Next", R.id.image_next);
            setActionClickIntent(context, remoteViews, "ACTION_PREVIOUS", R.id.image_prev);
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "ACTION_Play_Pause":
                        if (MusicService.isPlaying) {
                            MusicService.pauseSong(context);
                            break;
                        } else {
                            MusicService.resumeSong(context);
                            break;
                        }
                    case "ACTION_Next":
                        MusicService.playNextSong(context);
                        break;
                    case "ACTION_PREVIOUS":
                        MusicService.playPreviousSong(context);
                        break;
                    case "ACTION_WIDGET_UPDATE":
                        // A missing extra counts as false, which shows the tap-to-start layout.
                        boolean isPlay = intent.getBooleanExtra("isServiceStart", false);
                        refreshViews(context, isPlay);
                        break;
                }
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
