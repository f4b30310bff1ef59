/*
 * Builds pager tabs as a horizontal row of TextViews made by createTabs from the pager's adapter,
 * and paints the underline itself in dispatchDraw. setViewPager registers a listener that copies
 * the pager's position and scroll offset into fields, recolours the tabs and redraws. That
 * listener then forwards each event to the optional outside listener. Styling setters may be
 * called before setViewPager; setExpand rebuilds the tabs only once a pager is attached.
 */
package com.quatavo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle, with a line
 * under the current tab that follows the swipe. A tap on a tab shows its page; page changes are
 * passed on to the listener of setOnPageChangeListener.
 */
public class SimpleViewpagerIndicator extends LinearLayout {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean expand;
    /**
     * In dp; it is converted to pixels at each draw, so a new value applies on the next
     * invalidate.
     */
    private int indicatorHeight = 2;
    private int tabTextColor = Color.DKGRAY;
    private int selectedTabTextColor = Color.BLACK;
    private Paint paint = new Paint();
    /**
     * position is the page on the left of a swipe, and positionOffset is the fraction (0 to 1)
     * moved toward position + 1; together they place the underline.
     */
    private int position;
    private float positionOffset;

    public SimpleViewpagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
    }

    /**
     * True: the tabs share the whole width; false: each tab is as wide as its title.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        if (viewPager != null) createTabs();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * @param height height of the line under the current tab, in dp
     */
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setSelectedTabTextColor(int color) {
        selectedTabTextColor = color;
        updateTabColors();
    }

    /**
     * Makes the tabs from the pager's adapter (which must be set) and follows the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Read before the listener is attached, so the current tab is coloured and underlined
        // correctly before any scroll event arrives.
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {
                // onPageScrolled fires repeatedly during a swipe, so the underline is redrawn at
                // each step.
                position = i;
                positionOffset = offset;
                invalidate();
                if (listener != null) listener.onPageScrolled(i, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                // Resetting the offset snaps the underline onto the selected tab, for example
                // after a tap that jumps several pages.
                positionOffset = 0;
                updateTabColors();
                invalidate();
                if (listener != null) listener.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
        createTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void createTabs() {
        // Old tabs are dropped first, so calling this again, as setExpand does after setViewPager,
        // does not duplicate them.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the count is 0, so no tabs are made and dispatchDraw draws no
        // underline.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // With expand, each tab gets zero width and weight 1, so four tabs each take a quarter
            // of the row; otherwise a tab is as wide as its title plus 12 dp of padding on each
            // side.
            LayoutParams params = expand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
        }
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedTabTextColor : tabTextColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Draws no underline before the tabs exist, or when position is past the last tab.
        if (position >= getChildCount()) return;
        View tab = getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (positionOffset > 0 && position + 1 < getChildCount()) {
            View next = getChildAt(position + 1);
            // Interpolates between the current and next tab: with tabs at 0-100 and 100-250 and an
            // offset of 0.4, left becomes 40 and right becomes 160.
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, getResources().getDisplayMetrics());
        // The line sits along the bottom edge of the row, height pixels tall.
        canvas.drawRect(left, getHeight() - height, right, getHeight(), paint);
    }
}
