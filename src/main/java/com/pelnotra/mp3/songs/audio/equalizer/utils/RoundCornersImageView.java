/*
 * Image view that clips its drawing to a rounded rectangle the size of the view, with the radius
 * taken from the round_corner_radius dimension.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnotra.mp3.songs.audio.equalizer.R;

public class RoundCornersImageView extends ImageView {

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        float radius = getContext().getResources().getDimension(R.dimen.round_corner_radius);
        android.graphics.Path clipPath = new android.graphics.Path();
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, android.graphics.Path.Direction.CW);
        // The clip is set before super.onDraw so the image itself is cut at the corners. The path
        // is rebuilt from the current width and height on every draw, so a size change needs no
        // extra handling.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    /**
     * onLayout and setFrame only pass through to ImageView unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);



    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        return super.setFrame(l, t, r, b);
    }
}
