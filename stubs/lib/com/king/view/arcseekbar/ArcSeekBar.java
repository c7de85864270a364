// Stand-in for ArcSeekBar (com.king.view.arcseekbar, not served here): a View that draws a 270 degree
// arc with its progress, and when enabled takes drags and taps along the arc as new progress,
// reporting them to its OnChangeListener. Only the members the app calls.
package com.king.view.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a fixed-colour 270 degree track, starting at 135 degrees, and overlays the progress share
 * on it, then maps each touch to progress by its angle from the view's centre. While dragging is
 * enabled, a press and the moves that follow set progress. When no drag is under way, a release on
 * the sweep sets progress and calls onSingleTapUp if taps are enabled. Points in the bottom gap
 * are ignored, and every progress change reaches the listener, including changes made from code.
 */
public class ArcSeekBar extends View {
    private static final float START_ANGLE = 135, SWEEP_ANGLE = 270;

    public interface OnChangeListener {
        void onStartTrackingTouch(boolean isCanDrag);

        void onProgressChanged(float progress, float max, boolean fromUser);

        void onStopTrackingTouch(boolean isCanDrag);

        void onSingleTapUp();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int max = 100;
    private int progress;
    private boolean enabledDrag = true;
    private boolean enabledSingle = true;
    private boolean dragging;
    private OnChangeListener listener;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        trackPaint.setColor(0xFF555555);
        progressPaint.setColor(0xFF4FC3F7);
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, max, fromUser);
        }
    }

    public void setEnabledDrag(boolean enabledDrag) {
        this.enabledDrag = enabledDrag;
    }

    public void setEnabledSingle(boolean enabledSingle) {
        this.enabledSingle = enabledSingle;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * progress / max, false, progressPaint);
    }

    /** The progress at a touch point, or -1 outside the arc's sweep (the gap at the bottom). */
    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        return fromStart > SWEEP_ANGLE ? -1 : (int) Math.round(fromStart / SWEEP_ANGLE * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = progressAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!enabledDrag && !enabledSingle) {
                    return false;
                }
                dragging = enabledDrag && value >= 0;
                if (listener != null) {
                    listener.onStartTrackingTouch(enabledDrag);
                }
                if (dragging) {
                    setProgress(value, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging && value >= 0) {
                    setProgress(value, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && enabledSingle && value >= 0) {
                    setProgress(value, true);
                    if (listener != null) {
                        listener.onSingleTapUp();
                    }
                }
                dragging = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(enabledDrag);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
