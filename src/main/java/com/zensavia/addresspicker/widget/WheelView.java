/*
 * Vertical LinearLayout that draws a fixed window of adapter rows around currentItem and rebuilds
 * all its children whenever the adapter or the current item changes. setCurrentItem is the only
 * path that tells the changing listeners, and the touch handler turns drags and taps into calls to
 * it. Replacing the adapter or shrinking its data changes currentItem directly and notifies no
 * listener.
 */
package com.zensavia.addresspicker.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zensavia.addresspicker.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows visibleItems rows of a WheelViewAdapter with the current item in the middle.
 * Dragging up or down moves the current item one row per row height dragged; tapping a row
 * makes it the current item.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Row height in pixels: 40 dp scaled by density, so density 2 gives 80. It sizes every row and
     * converts drag distance and tap position into rows.
     */
    private int itemHeight;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Y of the last whole-row step in a drag, not of the last event. Leftover distance under a row
     * therefore carries into later moves.
     */
    private float lastY;
    /**
     * Set once a drag passes a quarter row. It stops ACTION_UP from treating the gesture as a tap.
     */
    private boolean scrolling;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps a selection left past the end when the data shrinks: count 3 with currentItem
            // 5 gives 2, and count 0 gives 0. Listeners are not told.
            if (currentItem >= getItemsCount()) {
                currentItem = Math.max(0, getItemsCount() - 1);
            }
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Every new adapter starts on its first row, and no listener is called for this reset.
        currentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // Empty data makes this a no-op. Otherwise the index is clamped: with 4 items, 9 becomes 3
        // and -2 becomes 0.
        if (count == 0) return;
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Listeners run after the rebuild, only when the index really changed, and receive the
            // old and new index.
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Lays out the rows from currentItem - visibleItems/2 to currentItem + visibleItems/2;
     * positions outside the adapter get its empty item.
     */
    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) return;
        int half = visibleItems / 2;
        // With visibleItems 5, half is 2, so positions currentItem-2 to currentItem+2 are laid
        // out. At currentItem 0 the first two rows are empty items, which keeps the current item
        // in the middle row.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View v;
            if (i >= 0 && i < getItemsCount()) {
                v = viewAdapter.getItem(i, null, this);
            } else {
                v = viewAdapter.getEmptyItem(null, this);
            }
            // A null view still takes a row, so the layout always holds visibleItems rows and tap
            // positions line up with them.
            if (v == null) {
                v = new View(getContext());
            }
            // The current row is fully opaque; the others are drawn at 0.4.
            v.setAlpha(i == currentItem ? 1f : 0.4f);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            lp.gravity = Gravity.CENTER;
            addView(v, lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch means the child rows never receive events, and all gestures go
        // through onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // itemHeight / 4 is integer division, so rows of 80 px give a 20 px threshold.
                if (Math.abs(dy) > itemHeight / 4) {
                    scrolling = true;
                }
                // dragging down shows earlier items
                if (Math.abs(dy) >= itemHeight) {
                    // The cast truncates toward zero. dy 170 with rows of 80 gives 2 steps, lastY
                    // moves by 160, and the 10 px rest carries on. dy -90 gives -1 step, moving
                    // one item later. setCurrentItem clamps the result.
                    int steps = (int) (dy / itemHeight);
                    lastY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!scrolling) {
                    // A tap at y 130 with rows of 80 lands in row 1, giving currentItem - 2 + 1
                    // with five visible rows. Taps on empty rows past either end are ignored.
                    int row = (int) (event.getY() / itemHeight);
                    int index = currentItem - visibleItems / 2 + row;
                    if (index >= 0 && index < getItemsCount()) {
                        setCurrentItem(index);
                    }
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, fall through to the default handling.
        return super.onTouchEvent(event);
    }
}
