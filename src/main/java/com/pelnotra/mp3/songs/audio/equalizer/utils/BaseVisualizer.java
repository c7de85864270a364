/*
 * Base view for audio visualizers: it owns a Paint and a Visualizer attached to an audio session,
 * stores each captured waveform and invalidates itself so the subclass's onDraw redraws.
 * Subclasses set up drawing in init(), which the constructor calls right after the paint is
 * created. Until setPlayer attaches a session and a capture arrives, waveform stays null.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;

public abstract class BaseVisualizer extends View {
    protected Paint paint;
    /**
     * This value reaches the paint only through setColor; until then the paint keeps its own
     * default colour.
     */
    protected int color = Color.BLUE;
    protected byte[] waveform;
    protected Visualizer visualizer;

    public BaseVisualizer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(attrs);
        init();
    }

    private void initPaint(AttributeSet attrs) {
        paint = new Paint();
    }

    protected abstract void init();

    public Visualizer getVisualizer() {
        return visualizer;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
    }


    /**
     * Releases any previous Visualizer, then configures the new one while it is disabled, because
     * the capture size can only be changed while capture is off. It asks for the largest capture
     * size and half the maximum capture rate, waveform only with no FFT, and enables capture last.
     */
    public void setPlayer(int audioSessionId) {
        // The Visualizer of an earlier session is released before the new one replaces it.
        if (visualizer != null) {
            visualizer.release();
        }
        visualizer = new Visualizer(audioSessionId);
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {
                        // Runs on every capture; storing the array and invalidating schedules
                        // onDraw with the new data.
                        waveform = bytes;
                        invalidate();
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    @Deprecated
    public void setPlayer(MusicService player) {
        // Takes the session id from MusicService's static getter, not from the passed instance.
        setPlayer(MusicService.getAudioSessionId());
    }
}
