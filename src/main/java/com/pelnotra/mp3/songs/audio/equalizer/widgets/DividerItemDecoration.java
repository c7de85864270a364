/*
 * Reserves space after each child of a list and paints the divider drawable into that space.
 * getItemOffsets adds the drawable's intrinsic height below each row when orientation is VERTICAL,
 * and otherwise adds its intrinsic width to the right of each column. onDraw paints the drawable
 * into exactly that strip for each child currently laid out, so the two methods must agree on the
 * size and the side.
 */
package com.pelnotra.mp3.songs.audio.equalizer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/** Draws a drawable between the rows (orientation 1, vertical) or columns (0) of a list. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        // One drawable serves every child; its bounds are moved before each draw.
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Every child gets the gap, including the last, so a divider also follows the final
            // row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                // A row spanning y=0 to 120 with a 2px drawable gets its divider from 120 to 122,
                // the space getItemOffsets left.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(canvas);
        }
    }
}
