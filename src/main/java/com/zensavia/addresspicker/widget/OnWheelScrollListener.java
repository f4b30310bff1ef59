package com.zensavia.addresspicker.widget;

/**
 * 
 * Wheel scrolled listener interface. 滚轮滚动轮子界面。
 * 
 * The onScrollingStarted() method is called when the wheel starts scrolling
 * 当滚动轮开始滚动的时候调用
 * The onScrollingFinished() method is called when the wheel stops scrolling
 * 当滚动轮停止滚动的时候调用
 * 
 */
public interface OnWheelScrollListener {
	/**
	 *  Callback method to be invoked when scrolling started.
	 * 当滚动轮开始滚动的时候调用
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * 当滚动轮停止滚动的时候调用
	 */
	void onScrollingFinished(WheelView wheel);
}
