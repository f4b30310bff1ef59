/*
 * Lets the user pick a city and then a region of it. onCreate reads the top-level rows of
 * city_and_region into list, and the grid shows them in order. A tap starts regionActivity for a
 * result, passing that city's name. When the region screen answers with 138, this screen returns
 * the same data under cityResultCode and closes. The two protected fields let a subclass change
 * the region screen or the result code.
 */
package com.zalnoza.mine;

import android.content.Intent;
import android.database.Cursor;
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
 * 选择城市: a grid of the cities in the region database; a tap opens the region screen of that
 * city, and its answer (138 with cityName and regionName) is passed on as this screen's result.
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    RelativeLayout rlBack;
    TextView title;
    GridView gridview;

    /** the region screen opened for a city, and the result code its choice is returned with */
    protected Class<?> regionActivity = RegionActivity.class;
    /**
     * By default this equals the code the region screen answers with, so the caller gets the
     * result under the same code.
     */
    protected int cityResultCode = 138;

    List<String> list = new ArrayList<String>();
    CityAndRegionDao dao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        // The dao is opened here and kept for the life of the screen; onDestroy closes it.
        dao = new CityAndRegionDao(getApplicationContext());

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("城市");

        // Rows with parent_id 0 are the top level, which are the cities shown here; ordering by id
        // keeps the database's order in the grid.
        Cursor cursor = dao.getReadableDatabase().rawQuery("select name from city_and_region where parent_id=? order by id", new String[]{"0"});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();

        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(this);
        gridview.setAdapter(new BaseAdapter() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = View.inflate(getApplicationContext(), R.layout.item_gridview_selectcity, null);
                ((TextView) v.findViewById(R.id.tv)).setText(list.get(position));
                return v;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map straight to list indexes because the grid has no header.
        Intent intent = new Intent(getApplicationContext(), regionActivity);
        intent.putExtra("cityName", list.get(position));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, for example backing out of the region screen, leaves this screen open
        // so another city can be chosen.
        if (resultCode == 138) {
            setResult(cityResultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dao.closeAll();
    }
}
