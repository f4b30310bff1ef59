package com.zensavia.addresspicker.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 */
public interface WheelViewAdapter {

	/**
	 * 返回有多少个项目视图，或返回0
	 * @return
	 */
	public int getItemsCount();
	
	/**
	 * 为一个项目数据获取视图
     * 返回表示项目数据的视图
	 * @param index
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Takes no index, so the view it returns cannot depend on any item's data.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册一个数据集的观察者
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 作废已注册的数据集观察者
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
