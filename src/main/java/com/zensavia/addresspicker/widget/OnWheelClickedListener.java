package com.zensavia.addresspicker.widget;

/**
 * Wheel clicked listener interface.
 * 
 * The onItemClicked() method is called whenever a wheel item is clicked
 * New Wheel position is set
 * 滚轮点击监听接口
 * 当点击一个滚轮项下的某项时会调用onItemClicked()...
 * 新的滚轮位置会被设置
 * 
 */
public interface OnWheelClickedListener {
    
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
