/*
 * Runs a search screen that first shows hot words and search history in a grid, then swaps that
 * grid for four tabbed result pages once a query runs. Hot words are fetched on create and handed
 * to setList, which builds the grid adapter. Tapping a hot word or a history entry fills the text
 * field and calls search. The index field holds the selected tab and is shared by the page
 * listener and search, so a query goes to the visible page. Each result page is reset and then
 * asked to request the query text.
 */
package com.quatavo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatavo.adapter.SearchAdapter;
import com.quatavo.bean.HotWordData;
import com.quatavo.history.HistoryManager;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	ImageView ivBack;
	EditText et;
	TextView tvSearch;
	
	SimpleViewpagerIndicator indicator;
	ViewPager viewPager;
	RecyclerView recyclerView;
	
	List<ListFragment> fragments;
	List<String> titles;
	SearchAdapter adapter;
	private List<HotWordData> list;
	HistoryManager historyManager;
	/**
	 * Position of the tab currently selected. It starts at 0, the activities page, and
	 * onPageSelected updates it.
	 */
	int index = 0;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		et = (EditText) findViewById(R.id.et);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		indicator = (SimpleViewpagerIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		recyclerView = (RecyclerView) findViewById(R.id.hot);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search();
			}
		});
		
		// The hot-word grid is filled only when this request succeeds, through setList. On failure
		// the stack trace is printed and no grid adapter is set.
		request();
		
		fragments = new ArrayList<>();
		fragments.add(new ActivitySearchFragment(0));
		fragments.add(new VideoSearchFragment(0));
		fragments.add(new AudioSearchFragment(0));
		fragments.add(new LivingSearchFragment(0));
		
		titles = new ArrayList<>();
		titles.add("活动");
		titles.add("视频");
		titles.add("音频");
		titles.add("直播");
		// With four pages, a limit of 3 on each side keeps every fragment attached, so switching
		// tabs does not recreate a page.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
			
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Nullable
			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
		
		indicator.setExpand(true);
		indicator.setIndicatorColor(getResources().getColor(R.color.main_green));
		indicator.setIndicatorHeight(3);
		indicator.setSelectedTabTextColor(getResources().getColor(R.color.main_green));
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			
			@Override
			public void onPageSelected(int position) {
				// Selecting a tab re-runs the current query on that page (from its first result) and
				// records it, so a later search button press targets the visible tab.
				fragments.get(position).reset();
				fragments.get(position).request(et.getText().toString());
				index = position;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
		
		indicator.invalidate();
	}
	
	/**
	 * Hides the grid and shows the tabs, then adds the raw query text to history. It then resets
	 * the current tab before that tab requests the query.
	 */
	private void search() {
		recyclerView.setVisibility(View.GONE);
		indicator.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		HistoryManager.getInstance(this).addHistory(et.getText().toString());
		fragments.get(index).reset();
		fragments.get(index).request(et.getText().toString());
	}
	
	private void request() {
		HttpClientUtil.getInstance(this).sendRequest("GET", "https://api.app.example//Api/public/get_hotwords",
				new QWRequestParams(), new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						throwable.printStackTrace();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						List<HotWordData> list = JSON.parseArray(JSON.parseObject(responseString).getJSONObject("data").getString
								("list"), HotWordData.class);
						setList(list);
					}
				});
	}
	
	/**
	 * Builds the hot-word and history grid from the fetched list. The history list is read once
	 * here and shared by the adapter and the click listener, so clearing it in place empties what
	 * both see.
	 */
	public void setList(final List<HotWordData> list) {
		historyManager = HistoryManager.getInstance(this);
		final List<String> his = historyManager.getList();
		
		// Two spans per row, so with the span sizes below two hot words share a row.
		GridLayoutManager manager = new GridLayoutManager(this, 2);
		manager.setSpanSizeLookup(new GridLayoutManager
				.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// hot words take one column, everything else the full row
				if (recyclerView.getAdapter().getItemViewType(position) == 0) {
					return 1;
				}
				return 2;
			}
		});
		recyclerView.setLayoutManager(manager);
		
		adapter = new SearchAdapter(this, list, his, new SearchAdapter.OnItemClickListener() {
			@Override
			public void onClick(int type, int index) {
				// The adapter reports which kind of row was tapped. Type 0 is a hot word and type
				// 1 a history entry, each indexing into its own list; type 2 is the clear-history
				// row.
				switch (type) {
					case 0:
						et.setText(list.get(index).getWord());
						search();
						break;
					case 1:
						et.setText(his.get(index));
						search();
						break;
					case 2:
						historyManager.clean();
						// The stored history and the in-memory list the adapter holds are both
						// emptied; a new adapter recounts the rows.
						his.clear();
						if (adapter != null) {
							// The same listener instance is passed on, so the rebuilt grid keeps
							// these click rules.
							recyclerView.setAdapter(adapter = new SearchAdapter(SearchActivity.this, list, his, this));
						}
						break;
				}
			}
		});
		recyclerView.setAdapter(adapter);
		
		recyclerView.addItemDecoration(new GridDividerItemDecoration(3, Color.GRAY));
	}
}
