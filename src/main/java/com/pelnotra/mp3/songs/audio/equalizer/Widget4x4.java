/*
 * Home-screen widget that shows MusicService's current song and controls playback. Every redraw
 * goes through updateWidgetViews, which rebuilds all instances of this provider from
 * MusicService's static flags and PlaybackQueue.shuffleQueue. It binds each button either to an
 * activity or to a broadcast back to this class. onReceive turns those broadcasts into
 * MusicService calls. Only the shuffle and ACTION_WIDGET_UPDATE paths redraw the widget here; the
 * other actions return without redrawing.
 */
package com.pelnotra.mp3.songs.audio.equalizer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.SettingActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import java.util.Collections;

public class Widget4x4 extends AppWidgetProvider {

    private void bindActivityClick(Context context, RemoteViews remoteViews, Class<?> activityClass, int viewId) {
        // Request code 0 is shared, but intents for different activities still produce distinct
        // PendingIntents. FLAG_IMMUTABLE is used from Android 12 on, which requires a mutability
        // flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass),
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
        );
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
    }

    private void bindActionClick(Context context, RemoteViews remoteViews, String action, int viewId) {
        // Targets this provider, so the click comes back to onReceive carrying its action.
        // Different actions keep the PendingIntents apart despite the shared request code 0.
        Intent intent = new Intent(context, Widget4x4.class);
        intent.setAction(action);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent,
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
        ));
    }

    static void updateWidgetLayout(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Pushes an empty widget4x4 layout with no click bindings; onUpdate follows it with
        // updateWidgetViews.
        appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(), R.layout.widget4x4));
    }

    /**
     * Rebuilds every instance of this provider, not only one id. When isPlay is false it shows the "tap
     * to start" placeholder, and the click bindings below are set in both states.
     */
    private void updateWidgetViews(Context context, boolean isPlay) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4.class))) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget4x4);
            if (isPlay) {
                // The play/pause icon follows isPlaying, and the favourite icon below follows
                // isFavourite.
                remoteViews.setImageViewResource(R.id.image_play_pause, MusicService.isPlaying ? R.drawable.pause_widget : R.drawable.play_widget);
                remoteViews.setImageViewResource(R.id.image_next, R.drawable.next_widget);
                remoteViews.setImageViewResource(R.id.image_prev, R.drawable.previous_widget);
                remoteViews.setImageViewResource(R.id.image_shuffle, R.drawable.ic_shuffle_widget);
                remoteViews.setImageViewResource(R.id.image_favourite, MusicService.isFavourite ? R.drawable.ic_favorite_fill_widget : R.drawable.ic_favourite_widget);
                remoteViews.setImageViewResource(R.id.image_setting, R.drawable.ic_setting_widget);
                // Requires a non-empty PlaybackQueue.shuffleQueue with MusicService.currentIndex
                // inside its range whenever isPlay is true.
                remoteViews.setTextViewText(R.id.song_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getTitle());
                remoteViews.setTextViewText(R.id.artist_name, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getArtist());
                remoteViews.setImageViewResource(R.id.song_img, R.drawable.music_icon_widget);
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
                // song_img is set to INVISIBLE rather than GONE, so it keeps its space while the
                // other controls collapse.
                remoteViews.setViewVisibility(R.id.song_img, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.image_shuffle, View.GONE);
                remoteViews.setViewVisibility(R.id.image_prev, View.GONE);
                remoteViews.setViewVisibility(R.id.image_play_pause, View.GONE);
                remoteViews.setViewVisibility(R.id.image_next, View.GONE);
                remoteViews.setViewVisibility(R.id.image_favourite, View.GONE);
            }
            bindActivityClick(context, remoteViews, MainActivity.class, R.id.Widget_bg);
            bindActivityClick(context, remoteViews, SettingActivity.class, R.id.image_setting);
            bindActionClick(context, remoteViews, "ACTION_Play_Pause", R.id.image_play_pause);
            bindActionClick(context, remoteViews, "ACTION_Next", R.id.image_next);
            bindActionClick(context, remoteViews, "ACTION_PREVIOUS", R.id.image_prev);
            bindActionClick(context, remoteViews, "ACTION_FAVOURITE", R.id.image_favourite);
            bindActionClick(context, remoteViews, "ACTION_SHUFFLE", R.id.image_shuffle);
            // Each widget id gets its own RemoteViews, built fresh in this loop.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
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
        // super.onReceive handles the standard widget broadcasts, which reach onUpdate. Their
        // actions fall to the default case below and return.
        super.onReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                boolean isPlay;
                switch (action) {
                    case "ACTION_FAVOURITE":
                        MusicService.toggleFavourite(context);
                        return;
                    case "ACTION_Next":
                        MusicService.playNextSong(context);
                        return;
                    case "ACTION_PREVIOUS":
                        MusicService.playPreviousSong(context);
                        return;
                    case "ACTION_Play_Pause":
                        // The choice depends on the static isPlaying flag at the moment of the
                        // click.
                        if (MusicService.isPlaying) {
                            MusicService.pauseSong(context);
                            return;
                        } else {
                           MusicService.resumeSong(context);
                            return;
                        }
                    case "ACTION_SHUFFLE": {
                        // The unshuffled queue and the current song id are saved before the queue
                        // is shuffled in place. The song started afterward is whichever one lands
                        // at the old currentIndex. Example: the queue [A, B, C] at index 1 is
                        // playing B; after a shuffle to [C, A, B], index 1 starts A.
                        MusicService.saveQueue(PlaybackQueue.shuffleQueue, PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getSongId());
                        int position = MusicService.currentIndex;
                        Collections.shuffle(PlaybackQueue.shuffleQueue);
                        Intent startIntent = new Intent(context, MusicService.class);
                        startIntent.putExtra("SongId", PlaybackQueue.shuffleQueue.get(position).getSongId());
                        startIntent.putExtra("isPlay", true);
                        context.startService(startIntent);
                        // Redraws using isRunning as it reads right after startService returns.
                        updateWidgetViews(context, MusicService.isRunning);
                    }
                    return;
                    case "ACTION_WIDGET_UPDATE":
                        // The sender's isServiceStart extra chooses between the playing view and
                        // the placeholder; it is false when absent.
                        isPlay = intent.getBooleanExtra("isServiceStart", false);
                        break;
                    default:
                        return;
                }
                updateWidgetViews(context, isPlay);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // updateWidgetViews redraws every instance, so each pass of this loop repaints all of
            // them, not only appWidgetId.
            updateWidgetLayout(context, appWidgetManager, appWidgetId);
            updateWidgetViews(context, MusicService.isRunning);
        }
    }
}
