/*
 * Lets the user pick a region of the city named by the "cityName" extra from a grid. The grid
 * shows an entry for the whole city first, then the regions from CityAndRegionDao. A tap returns
 * the chosen name and the city name with result code 138 and closes the screen. The DAO is opened
 * in onCreate and closed in onDestroy.
 */
package com.zalnoza.index;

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

public class RegionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    RelativeLayout rlBack;
    TextView title;
    GridView gridview;

    MyAdapter adapter=new MyAdapter();
    List<String> list=new ArrayList<>();
    CityAndRegionDao dao;
    String cityName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);

        // The launching intent must carry extras that include "cityName".
        cityName=getIntent().getExtras().getString("cityName");
        dao=new CityAndRegionDao(getApplicationContext());

        initComponents();
    }

    private void initComponents() {
        rlBack= (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);

        title= (TextView) findViewById(R.id.title);
        title.setText("地区");

        // Replaces the list field; the adapter reads the field on every call, so it sees the new
        // list.
        list=dao.findRegionsByCityName(cityName);
        // Index 0 is the whole-city entry, so region indices are shifted by one.
        list.add(0,"全部");
        gridview= (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(this);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.rlBack){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent=new Intent();
        intent.putExtra("regionName",list.get(position));
        intent.putExtra("cityName",cityName);
        // Callers match on result code 138 and read "regionName" and "cityName".
        setResult(138,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dao!=null){
            dao.closeAll();
        }
    }

    class MyAdapter extends BaseAdapter{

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

        /**
         * Inflates a new cell on each call rather than reusing the given view, and shows the name
         * at that position.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View v=View.inflate(getApplicationContext(),R.layout.item_gridview_selectcity,null);
            TextView tv= (TextView) v.findViewById(R.id.tv);
            tv.setText(list.get(position));
            return v;
        }
    }
}
