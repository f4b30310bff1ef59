/*
 * Lets the user pick a region within the city named by the "cityName" extra. The regions come from
 * CityAndRegionDao and are shown in a grid; a tap returns the region and city with result code 138
 * and closes the screen.
 */
package com.zalnoza.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.database.CityAndRegionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 * 
 */
public class RegionActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	RelativeLayout rlBack;
	TextView title;

	GridView gridview;
	MyAdapter adapter;

	/**
	 * Opened in onCreate and closed in onDestroy; it is used once, to load the regions.
	 */
	CityAndRegionDao dao;

	String cityName;
	
	
	List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_region);

		adapter = new MyAdapter();
		
		// The launching Intent must carry extras with a "cityName" string; it is passed to the dao
		// query and echoed back in the result.
		cityName = getIntent().getExtras().getString("cityName");

		dao = new CityAndRegionDao(getApplicationContext());

		initComponents();
	}

	private void initComponents() {
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		title.setText("地区");

		// The list is replaced before the adapter is attached, so the grid's first layout already
		// shows the loaded regions.
		list = dao.findRegionsByCityName(cityName);
		
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);
		gridview.setAdapter(adapter);

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates a new cell on every call and ignores convertView, so no cell view is
			// reused.
			convertView = View.inflate(getApplicationContext(),
					R.layout.item_gridview_selectcity, null);
			TextView tv = (TextView) convertView.findViewById(R.id.tv);

			tv.setText(list.get(position));

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dao != null)
			dao.closeAll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("regionName", list.get(position));
		intent.putExtra("cityName", cityName);
		// The caller reads the "regionName" and "cityName" extras from the returned Intent when
		// the result code is 138.
		setResult(138, intent);
		finish();
	}

}
