/*
 * Plain stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK (not served): no map is
 * drawn. It keeps the centre and zoom it is given and shows each added marker's icon in the middle
 * of its MapView; clear() removes them.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center;
    private float zoom = 12;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        ImageView icon = new ImageView(mapView.getContext());
        if (markerOptions.icon != null) {
            icon.setImageResource(markerOptions.icon.resId);
        }
        mapView.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Marker marker = new Marker(markerOptions.position, icon);
        markers.add(marker);
        return marker;
    }
}
