/*
 * Draws a grid of dividers in one colour. getItemOffsets reserves size pixels to the right of and
 * below each child. onDraw then fills exactly that reserved strip, so the lines sit in the gaps
 * between cells.
 */
package com.quatavo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of one colour to the right of and below every cell of a grid.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int size;
    private Paint paint = new Paint();

    /**
     * @param size  line width in pixels
     * @param color line colour
     */
    public GridDividerItemDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins are added so the strip starts past the child's layout margin, where the
            // reserved offset space begins.
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip runs from the child's top down to bottom + size, so it also fills
            // the corner square; the horizontal strip below spans only from left to right.
            c.drawRect(right, child.getTop(), right + size, bottom + size, paint);
            c.drawRect(child.getLeft(), bottom, right, bottom + size, paint);
        }
    }
}
