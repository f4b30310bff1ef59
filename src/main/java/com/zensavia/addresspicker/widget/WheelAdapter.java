package com.zensavia.addresspicker.widget;

/**
 * Wheel items adapter interface
 * 滚轮项目适配器接口
 * 
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * 获取条目数
     * @return the count of wheel items
     * 车轮的个数
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 获取滚轮项目通过索引
     * @param index the item index
     * 项目索引
     * @return the wheel item text or null
     * 返回车轮文字或空
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     * 获取最大项目长度。用来确定滚轮宽度。
     * 如果返回-1，会使用默认滚轮宽度。
     * 最大project长度
     * @return the maximum item length or -1
     * 最大项目长度或-1
     */
    public int getMaximumLength();
}
