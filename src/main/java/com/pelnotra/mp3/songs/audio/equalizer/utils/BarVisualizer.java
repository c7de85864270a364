/*
 * Draws the latest captured waveform as a row of vertical bars across the view, with one bar per
 * density step and each bar sized from one sampled byte. BaseVisualizer supplies the paint and
 * keeps waveform fresh; this class only picks samples and works out bar sizes.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class BarVisualizer extends BaseVisualizer {
    private float density = 50f;
    private int barSpacing;

    public BarVisualizer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarVisualizer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * BaseVisualizer's constructor calls this after the paint exists but before this class's field
     * initializers run. The density initializer then sets 50 again, while barSpacing has no
     * initializer and so keeps 4.
     */
    @Override
    protected void init() {
        density = 50;
        barSpacing = 4;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null) return;
        // With width 1000 and density 50, each bar is 20 px wide; with 1024 samples, samplesPerBar
        // is 20.48.
        float barWidth = getWidth() / density;
        float samplesPerBar = waveform.length / density;
        paint.setStrokeWidth(barWidth - barSpacing);
        for (int i = 0; i < density; i++) {
            int sampleIndex = (int) Math.ceil(i * samplesPerBar);
            // The byte cast maps a sample's magnitude as follows: 0 gives -128, 64 gives -64 and
            // 128 gives 0. So barHeight runs from minus the full height up to 0, and the line is
            // drawn upward from the bottom edge by that amount.
            int dbValue = (byte) (Math.abs(waveform[sampleIndex]) + 128);
            int barHeight = dbValue * canvas.getHeight() / 128;  //divisor here to adjust the amplitude of the visualizer
            float barX = i * barWidth;
            canvas.drawLine(barX, getHeight(), barX, canvas.getHeight() + barHeight, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Clamps the bar count to the range 10 to 256; 300 becomes 256 and 5 becomes 10.
     */
    public void setDensity(float density) {
        this.density = density;

        if (density > 256) {
            this.density = 256;
        } else if (density < 10) {
            this.density = 10;
        }
    }
}
