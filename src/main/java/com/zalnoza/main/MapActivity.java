/*
 * Shows a Baidu map centred on a coordinate passed in the launching intent and marks it with a
 * pin. onCreate reads the latitude and longtitude extras as strings. initComponents parses them,
 * falls back to fixed coordinates when a value is empty, and starts a reverse-geocode request.
 * When the result arrives, the listener clears the map, centres and zooms on the result's location
 * and adds the marker, or shows a toast if the lookup failed. The resume, pause and destroy
 * callbacks are forwarded to the MapView.
 */
package com.zalnoza.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

public class MapActivity extends BaseActivity implements View.OnClickListener{

    MapView mapView;

    BaiduMap map;

    RelativeLayout rlBack;
    TextView title;
    private String latitude;
    private String longtitude;

    GeoCoder geocoder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The activity must be started with extras; a missing key gives null, which initComponents
        // treats like an empty string.
        latitude = getIntent().getExtras().getString("latitude");
        longtitude = getIntent().getExtras().getString("longtitude");

        initComponents();
    }

    private void initComponents() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("位置信息");

        geocoder = GeoCoder.newInstance();
        mapView = (MapView) findViewById(R.id.mapView);
        map = mapView.getMap();

        // The listener is set before reverseGeoCode is called below, so it is in place when the
        // reply comes back.
        geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code stops here with a toast and leaves the map
                // untouched.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(getApplicationContext(), "定位失败",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing first means each result leaves exactly one marker on the map.
                map.clear();
                //以地理坐标点为地图中心展示地图
                map.setMapStatus(MapStatusUpdateFactory
                        .newLatLng(result.getLocation()));
                // Zoom level 14 is applied with animation after the centre has been moved without
                // animation.
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
                //创建marker的显示图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_gcoding);
                //创建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(result.getLocation())
                        .icon(bitmap);

                //在地图上添加Marker，并显示
                map.addOverlay(option);
            }
        });

        double lat;
        double lng;

        // Empty or missing values fall back to fixed coordinates. A non-numeric string makes
        // Double.parseDouble throw NumberFormatException. For example, "31.23" parses to 31.23.
        if (!TextUtils.isEmpty(latitude)) {
            lat = Double.parseDouble(latitude);
        } else {
            lat = 39.904965;
        }

        if (!TextUtils.isEmpty(longtitude)) {
            lng = Double.parseDouble(longtitude);
        } else {
            lng = 116.327764;
        }

        // The map is drawn from the geocoder's result location, not from lat and lng directly, so
        // nothing appears until the reply arrives.
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(lat,
                lng));
        geocoder.reverseGeoCode(reverseGeoCodeOption);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.rlBack:
                finish();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // MapView has its own lifecycle methods, which the activity must forward.
        mapView.onDestroy();
        geocoder.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mapView.onPause();
    }
}
