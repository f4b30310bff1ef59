/*
 * Abstract base for pull-to-refresh list fragments. onCreateView inflates fragment_list, whose
 * root is used directly as the RefreshRecyclerView, wires pull-to-refresh to refresh() and then
 * calls request() to load the first data. Subclasses supply request, refresh and loadMore; the
 * keyword and reset hooks do nothing unless overridden.
 */
package com.quatavo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.zalnoza.R;

public abstract class ListFragment extends Fragment{
	public ListFragment(int id) {
		super();
		this.id = id;
	}
	public int id;
	View view;
	protected RefreshRecyclerView refreshRecyclerView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from the host when the view is
		// attached.
		view = inflater.inflate(R.layout.fragment_list, null);
		initView();
		request();
		return view;
	}
	
	public void setKeyWord(String keyword){}


	private void initView() {
		// The layout root itself must be a RefreshRecyclerView, or this cast fails.
		refreshRecyclerView=(RefreshRecyclerView)view;
        refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(R.color.main_green));
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                refresh();
                // The indicator is dismissed right after refresh() returns.
                refreshRecyclerView.dismissSwipeRefresh();
            }
        });
	}

	
	public abstract void request();
	public void request(String keyword){}
	
	/**
	 * 刷新
	 */
	public abstract void refresh();
	/**
	 * 加载更多
	 */
	public abstract void loadMore();
	
	public void reset(){
	
	}
}
