/*
 * Turns touches on one view into playback gestures. Either attach method stores the view, builds a
 * GestureDetector around one of the two inner listeners, and registers this object as the view's
 * touch listener; onTouch then hands every event to the detector. Both listeners toggle play and
 * pause on a double tap and call the onSingleTap hook once a single tap is confirmed. Only the
 * playback listener acts on flings: horizontal swipes skip tracks and vertical ones call the swipe
 * hooks.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelnotra.mp3.songs.audio.equalizer.Service.PlaybackControl;

public class GestureTouchListener implements View.OnTouchListener {
    private View view;
    private GestureDetector gestureDetector;


    public GestureTouchListener() {
    }

    public void attachBasicListener(@NonNull View v) {
        this.view = v;
        gestureDetector = new GestureDetector(view.getContext(), new BasicGestureListener());
        v.setOnTouchListener(this);
    }

    public void attachPlaybackListener(@NonNull View v) {
        this.view = v;
        gestureDetector = new GestureDetector(view.getContext(), new PlaybackGestureListener());
        v.setOnTouchListener(this);
    }


    public void skipToNext() {
        PlaybackControl.next(view.getContext(), true);
    }

    public void skipToPrevious() {
        PlaybackControl.previous();
    }

    /**
     * Empty here, like onSwipeUp and onSwipeDown; a subclass can override them.
     */
    public void onSingleTap() {
    }


    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }


    private class BasicGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(final MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            PlaybackControl.playOrPause(view.getContext());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent event) {
            onSingleTap();
            return super.onSingleTapConfirmed(event);
        }

        // Swipes are measured here but not acted on.
        @Override
        public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
                               final float velocityY) {
            try {
                final float diffY = event2.getY() - event1.getY();
                final float diffX = event2.getX() - event1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {

                        } else {

                        }
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }


    private class PlaybackGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(final MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            PlaybackControl.playOrPause(view.getContext());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent event) {
            onSingleTap();
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
                               final float velocityY) {
            boolean result = false;
            try {
                final float diffY = event2.getY() - event1.getY();
                final float diffX = event2.getX() - event1.getX();
                // The larger axis decides the direction, and a move counts only when it covers
                // more than 200 px on that axis at more than 100 px/s. For example, dx 250, dy 40
                // and vx 300 skip to the next track, while dx -150 does nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            skipToNext();
                        } else {
                            skipToPrevious();
                        }
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                // True is returned whenever no exception occurs, even for a fling too short to act
                // on.
                result = true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Minimum distance, in pixels along the dominant axis, for a fling to count.
     */
    private static final int SWIPE_THRESHOLD = 200;

    /**
     * Minimum speed, in pixels per second along that same axis.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
}
