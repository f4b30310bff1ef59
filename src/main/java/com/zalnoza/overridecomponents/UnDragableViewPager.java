/*
 * Turns off swiping: both touch hooks return false, so the pager neither takes over nor handles a
 * gesture, and touches still reach the views inside the pages.
 */
package com.zalnoza.overridecomponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager,只能通过setCurrentItem切换页面
 */
public class UnDragableViewPager extends ViewPager {

    public UnDragableViewPager(Context context) {
        super(context);
    }

    public UnDragableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
